/*
 * Stand-in for the maker's auth constants (not served by any registry): the client queries of the
 * platform client table, in the column list that JdbcClientDetailsService maps.
 */
package org.zenritec.auth.constants;

public interface AuthConstants {

    String CLIENT_FIELDS = "client_id, client_secret, resource_ids, scope, authorized_grant_types, "
                           + "web_server_redirect_uri, authorities, access_token_validity, "
                           + "refresh_token_validity, additional_information, autoapprove";

    String BASE_STATEMENT = "select " + CLIENT_FIELDS + " from t_platform_client";

    String DEFAULT_SELECT_STATEMENT = BASE_STATEMENT + " where client_id = ?";

    String DEFAULT_FIND_STATEMENT = BASE_STATEMENT + " order by client_id";
}
