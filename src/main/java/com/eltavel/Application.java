/*
 * Starts the Spring Boot application, turns on Feign clients in two packages and registers the
 * MyBatis mapper interfaces found under com.eltavel.dao.
 */
package com.eltavel;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@EnableFeignClients(basePackages = {"com.eltavel.feign", "com.ebaiyihui.sysinfocloudclient"})
@MapperScan("com.eltavel.dao")
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
