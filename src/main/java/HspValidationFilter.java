/*
 * Servlet filter that passes each request down the chain wrapped in the validating request and
 * response. The exception is a request whose URI contains the class name of HspLCMServlet, which
 * passes through unwrapped.
 */
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HspValidationFilter implements Filter {

	private FilterConfig filterConfig;

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		if (filterRequest(request)) { 
			chain.doFilter(new HspValidatingHttpRequest((HttpServletRequest) request), new HspValidatingHttpResponse((HttpServletResponse) response));
		} else {
			chain.doFilter(request, response);
		}
	}

	public void destroy() {
		filterConfig = null;
	}

	public void init(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}

	/**
	 * Returns true by default, including for requests that are not HttpServletRequest; the check
	 * is a plain substring search on the URI.
	 */
	public boolean filterRequest(ServletRequest request) {
		boolean doFilter = true;
		if (request instanceof HttpServletRequest) {
			HttpServletRequest hreq = (HttpServletRequest) request;
			if (hreq.getRequestURI().indexOf(
					HspLCMServlet.class.getName()) >= 0) {
				doFilter = false;
			}
		}
		return doFilter;
	}

}
