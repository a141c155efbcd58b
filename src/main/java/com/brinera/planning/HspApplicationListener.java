/*
 * Registers itself as a WebSphere application listener on the servlet context, so Planning's
 * static home is started when the web application starts and shut down when it ends, with each
 * step written to the context log.
 */
package com.brinera.planning;

import com.ibm.websphere.servlet.event.ApplicationEvent;
import com.ibm.websphere.servlet.event.ApplicationListener;
import com.ibm.websphere.servlet.event.ServletContextEventSource;

import javax.servlet.ServletContext;

public class HspApplicationListener implements ApplicationListener {

	public HspApplicationListener(ServletContext context) {
		// The context must carry the WebSphere event source under this attribute name; if it is
		// absent the cast yields null and addApplicationListener throws NullPointerException.
		ServletContextEventSource source = (ServletContextEventSource) context
				.getAttribute("com.ibm.websphere.servlet.event.ServletContextEventSource");
		source.addApplicationListener(this);
	}

	public void onApplicationStart(ApplicationEvent event) {
		ServletContext servletContext = event.getServletContext();
		servletContext.log("Starting Hyperion Planning...");
		long start = System.currentTimeMillis();
		// Any Throwable from startup is logged and swallowed, so the container still finishes
		// starting the application and the timing line is still written.
		try {
			HspJSHomeImpl.getStaticHome();
		} catch (Throwable ise) {
			HspLogger.LogException(ise);
		}
		long finish = System.currentTimeMillis();
		// Elapsed time is whole seconds by integer division, so 2500 ms is logged as 2 seconds.
		servletContext.log("Hyperion Planning started in "
				+ (finish - start) / 1000 + " seconds.");
	}

	public void onApplicationEnd(ApplicationEvent event) {
		ServletContext servletContext = event.getServletContext();
		servletContext.log("Shutting down Hyperion Planning applications...");
		try {
			HspJSHomeImpl.shutDown();
		} catch (Throwable ise) {
			HspLogger.LogException(ise);
		}
		servletContext.log("Hyperion Planning was stopped");
	}

	public void onApplicationAvailableForService(ApplicationEvent event) {
	}

	public void onApplicationUnavailableForService(ApplicationEvent event) {
	}

}
