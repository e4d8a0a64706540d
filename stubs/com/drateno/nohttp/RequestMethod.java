// Stand-in for the repackaged HTTP library (no registry serves it): the request methods.
package com.drateno.nohttp;

public enum RequestMethod {
    GET,
    POST
}
