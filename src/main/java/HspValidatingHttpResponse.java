/*
 * Wraps an HTTP response so redirect targets, cookie values, content types, header names and
 * values, and error messages lose carriage returns, line feeds and the literal text %0d and %0a
 * before reaching the wrapped response. sendRedirect and sendError log and rethrow IOException.
 * addCookie, setContentType and setHeader log any exception and return without reporting it.
 */
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class HspValidatingHttpResponse extends HttpServletResponseWrapper {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public HspValidatingHttpResponse(HttpServletResponse response) {
		super(response);
	}

	public void sendRedirect(String input) throws IOException {

		HttpServletResponse res = (HttpServletResponse) super.getResponse();
		try {
			res.sendRedirect(validate(input));
		} catch (IOException e) {
			logger.fine(e);
			throw e;
		}
	}

	public void addCookie(Cookie cookie) {
		try {
			HttpServletResponse res = (HttpServletResponse) super.getResponse();
			cookie.setValue(validate(cookie.getValue()));
			res.addCookie(cookie);
		} catch (Exception e) {
			logger.fine(e);
		}
	}

	public void setContentType(String input) {
		HttpServletResponse res = (HttpServletResponse) super.getResponse();
		try {
			res.setContentType(validate(input));
		} catch (Exception e) {
			logger.fine(e);
		}
	}

	public void setHeader(String headerName, String headerValue) {

		HttpServletResponse res = (HttpServletResponse) super.getResponse();
		try {
			res.setHeader(validate(headerName), validate(headerValue));
		} catch (Exception e) {
			logger.fine(e);
		}
	}

	public void sendError(int errorCode, String errorMsg) throws IOException {
		HttpServletResponse res = (HttpServletResponse) super.getResponse();
		try {
			res.sendError(errorCode, validate(errorMsg));
		} catch (IOException e) {
			logger.fine(e);
			throw e;
		}
	}

	private String validate(String input) {

		if (input != null) {
			// replaceAll matches case-sensitively, so e.g. "a\r\nb%0a" becomes "ab".
			input = input.replaceAll("\r|%0d|\n|%0a", "");
			return input;
		}
		return input;
	}

}
