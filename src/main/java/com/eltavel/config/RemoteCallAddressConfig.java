/*
 * Exposes the remote-call-address base URL; callers append paths with no leading slash because the
 * base already ends with "/".
 */
package com.eltavel.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 云端服务网关地址，以"/"结尾
 */
@Configuration
public class RemoteCallAddressConfig {

    @Value("${remote-call-address}")
    private String remoteCallAddress;

    public String getRemoteCallAddress() {
        return remoteCallAddress;
    }
}
