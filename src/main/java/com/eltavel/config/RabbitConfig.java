/*
 * Declares the AMQP queue "video.queue" as a bean; the one-argument Queue constructor makes it
 * durable and not auto-deleted.
 */
package com.eltavel.config;

import org.springframework.amqp.core.Queue;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RabbitConfig {

    /**
     * 视频录制完成回调队列
     */
    @Bean
    public Queue videoQueue() {
        return new Queue("video.queue");
    }
}
