-- The platform client table that SecurityConstants and AuthConstants query.
create table if not exists t_platform_client (
    client_id               varchar(64)   not null primary key,
    client_secret           varchar(256)  not null,
    resource_ids            varchar(256),
    scope                   varchar(256),
    authorized_grant_types  varchar(256),
    web_server_redirect_uri varchar(256),
    authorities             varchar(256),
    access_token_validity   int,
    refresh_token_validity  int,
    additional_information  varchar(4096),
    autoapprove             varchar(256)
);
