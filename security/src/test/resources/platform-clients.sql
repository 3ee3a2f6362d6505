insert into t_platform_client (client_id, client_secret, access_token_validity, refresh_token_validity)
values ('app', 'app-secret', 3600, 7200), ('web', 'web:secret', null, null);
