/*
 * Builds the single JedisCluster bean from the redis.cluster.nodes property, which is a list of
 * "host:port" strings.
 */
package com.eltavel.config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

@Configuration
public class JedisClusterConfig {

    @Value("${redis.cluster.nodes}")
    private List<String> nodes;

    @Bean
    public JedisCluster jedisCluster() {
        // A set holds the entries, so a node listed twice is added only once.
        Set<HostAndPort> hostAndPorts = new HashSet<>();
        for (String node : nodes) {
            hostAndPorts.add(HostAndPort.from(node));
        }
        // These nodes only seed the client, and the cluster client learns the remaining nodes from
        // them.
        return new JedisCluster(hostAndPorts);
    }
}
