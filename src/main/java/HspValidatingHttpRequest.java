/*
 * Wraps an HTTP request so getParameter returns a value checked against five regular expressions.
 * Each expression is matched against the whole value, ignoring case and across lines. A value
 * matching any of them comes back with its special characters turned into numeric character
 * references, while non-matching and null values pass through unchanged. getRawParameter returns
 * the wrapped request's value without this check. Only getParameter is overridden; other parameter
 * accessors fall through to the wrapped request.
 */
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class HspValidatingHttpRequest extends HttpServletRequestWrapper {
	public HspValidatingHttpRequest(HttpServletRequest request) {
		super(request);
	}

	public String getParameter(String name) {

		HttpServletRequest req = (HttpServletRequest) super.getRequest();
		return validate(req.getParameter(name));
	}
	public String getRawParameter(String name) {
		HttpServletRequest req = (HttpServletRequest) super.getRequest();
		return req.getParameter(name);
	}
	private Pattern scriptPattern = Pattern
			.compile("(?is)(.*((\\%3C)|<)*(S|%73|%53)(C|%63|%43)(R|%72|%52)(I|%69|%49)(P|%70|%50)(T|%74|%54)*[^\\n]+((\\%3E)|>).*)");

	private Pattern VBPattern = Pattern
			.compile("(?is)(.*((\\%3C)|<)*(X|%78|%58)(S|%73|%53)(S|%73|%53)*[^\\n]+((\\%3E)|>).*)");

	private Pattern imagePattern = Pattern
			.compile("(?is)(.*((\\%3C)|<)(I|%69|%49)(M|%6D|%4D)(G|%67|%47)*[^\\n]+((\\%3E)|>).*)");

	private Pattern slashPattern = Pattern
			.compile("(?is)(.*(\"|%22)+(.*)(;|%3b)+(.*)((/|%2f)(/|%2f))+(.*))");

	private Pattern onEventPattern = Pattern
			.compile("(?is)(.*((\\%3C)|<)*(\\+|%2B|\\s)(O|%6F|%4F)(N|%6E|%4E)[^\\n]+((\\%3E)|>).*)");

	private String validate(String input) {
		if (input != null) {
			if ((scriptPattern.matcher(input).matches())
					|| (VBPattern.matcher(input).matches())
					|| (imagePattern.matcher(input).matches())
					|| (slashPattern.matcher(input).matches())
					|| (onEventPattern.matcher(input).matches())) {
				input = HTMLEntityEncode(input);
				return input;
			}
		}
		return input;
	}
	/**
	 *  HTML encodes special characters as numeric character references
	 *
	 *@param  input  the string to encode
	 *@return        the encoded string
	 */
	
	public static String HTMLEntityEncode(String input) {
		
		StringBuffer sb = new StringBuffer();
		// Each listed character becomes &# plus its decimal code and a semicolon; e.g. "a<b" gives
		// "a&#60;b". Other characters are copied unchanged, and a null input throws
		// NullPointerException at input.length().
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			if (ch == '<' || ch == '>' || ch == '&' || ch == '"'
					|| ch == '\'' || ch == '(' || ch == ')' || ch == '#'
					|| ch == '%' || ch == ';' || ch == '+' || ch == '-') {
				sb.append("&#" + (int) ch + ";");
			} else {

				sb.append(ch);

			}
		}
		
		return sb.toString();
	}
	
}
