// Stand-in for the lifecycle command-line client library: the handle of a migration run.
package com.brinera.lcm.clu;

public class LCMHandle {

    private final String status;

    public LCMHandle(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
