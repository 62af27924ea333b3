/*
 * Replacement for the app maker's http helper interface (not served): supplies the headers that
 * BkApp's OkHttp interceptor adds to every request.
 */
package net.library.http.header;

import java.util.Map;

public interface HeaderProvider {
    Map<String, String> buildHeaders();
}
