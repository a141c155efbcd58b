/*
 * A servlet filter that sends a request to another cluster's URL when its "Cluster" parameter
 * names a cluster other than the one this server runs in. All other requests pass down the chain
 * unchanged. init reads the debug level and the ClusterFilterEnabled switch, which defaults to
 * true. doFilter looks up the current cluster again on every request.
 */
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.sql.HspCluster;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HspClusterFilter implements Filter {
    private FilterConfig config = null;

    /**
     * A missing debug parameter sets this to 0. A non-numeric value makes Integer.parseInt throw
     * during init.
     */
    private int debug = 1;

    private boolean enableClusterFilter = true;

    private HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();

    private String currentCluster = null;

    public HspClusterFilter() {
    }

    public void init( FilterConfig filterConfig ) {
        config = filterConfig;

        if( filterConfig != null ) {
            String value = filterConfig.getInitParameter( "debug" );
            if( value != null ) {
                debug = Integer.parseInt( value );
            }
            else {
                debug = 0;
            }

            String str = filterConfig.getInitParameter( "ClusterFilterEnabled" );
            // A missing ClusterFilterEnabled parameter leaves the filter enabled.
            enableClusterFilter = HspCSM.getBooleanFromString( str, true );

            if( enableClusterFilter ) {

                HspCluster cluster = hspJSHome.getCurrentCluster();
                if( cluster != null ) {
                    currentCluster = cluster.getName();
                }

            }

        }

    }

    public void destroy() {
        config = null;
        hspJSHome = null;
    }

    public void doFilter(
        ServletRequest request,
        ServletResponse response,
        FilterChain chain) throws IOException, ServletException {

        if( enableClusterFilter ) {

            // redirect?
            HttpServletRequest hsRequest = (HttpServletRequest)request;
            HttpServletResponse hsResponse = (HttpServletResponse)response;
            String clusterName = null;

            clusterName = request.getParameter( "Cluster" );
            // No Cluster parameter becomes an empty name, and an empty name never triggers a
            // redirect.
            if( clusterName == null ) {
                clusterName = "";
            }

            String currentClusterName = null;
            HspCluster cluster = null;
            HspCluster currentCluster = null;
            // If the lookup fails, currentCluster stays null and the request passes through.
            try {
                currentCluster = hspJSHome.getCurrentCluster();
                if( currentCluster != null ) {
                    currentClusterName = currentCluster.getName();

                    if( currentClusterName == null ) {
                        currentClusterName = "";
                    }
                }
            }
            catch( Exception e ) {
            }

            if( ( clusterName != null ) && ( currentCluster != null ) ) {

                if( ( clusterName != null ) && ( clusterName.length() > 0 ) ) {

                    // Names are compared ignoring case, so "East" and "east" count as the same
                    // cluster.
                    if( ( currentCluster != null ) && !clusterName.equalsIgnoreCase( currentClusterName ) ) {

                        cluster = hspJSHome.getCluster( clusterName );

                        String url = cluster.getUrl();
                        // A target cluster with no URL falls through to the normal chain.
                        if( url != null ) {
                            hsResponse.sendRedirect( url );
                            return;
                        }
                    }
                }
            }

        }

        chain.doFilter( request, response );

        return;
    }
}  // HspClusterFilter
