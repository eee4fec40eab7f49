/*
 * Integration tests on the JobTestBase setup. One checks that the application reaches the
 * database, RabbitMQ's video.queue and the Redis cluster. The other seeds orders and MDT experts,
 * then checks which orders each of ConsultationService's three chat-list queries returns for a
 * given doctor id.
 */
package com.eltavel;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.beans.factory.annotation.Autowired;

import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.mdt.dto.TencentRongOrderDto;
import com.eltavel.service.cosultation.ConsultationService;

import redis.clients.jedis.JedisCluster;

class ApplicationTest extends JobTestBase {

    @Autowired
    private JedisCluster jedisCluster;
    @Autowired
    private AmqpAdmin amqpAdmin;
    @Autowired
    private ConsultationService consultationService;

    @Test
    void startsAgainstMariaDbRabbitMqAndRedis() {
        // cleanUp in JobTestBase deletes this table's rows before each test, so the count is zero.
        // The query would throw if the table did not exist.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM rtc_room", Integer.class)).isZero();
        // AmqpAdmin.getQueueInfo returns null for a queue the broker does not have, so a non-null
        // result shows video.queue is declared.
        assertThat(amqpAdmin.getQueueInfo("video.queue")).isNotNull();
        // Writes and then reads one key through the cluster to show that both directions work.
        jedisCluster.set("consultation-rtc:test", "ok");
        assertThat(jedisCluster.get("consultation-rtc:test")).isEqualTo("ok");
    }

    @Test
    void chatListsHoldTheOrdersEachDoctorTakesPartIn() {
        // A and C get group ids and later create times; B keeps the defaults and is the only order
        // without a group id.
        order("A", "group_id", "g-a", "create_time", "2026-01-01 10:00:00");
        order("B");
        // C moves to doctor 5 but keeps the default expert 2, and its MDT experts 3 and 4 are
        // added below.
        order("C", "doctor_id", 5, "group_id", "g-c", "create_time", "2026-01-02 10:00:00");
        mdtExpert("C", 3, "王专家");
        mdtExpert("C", 4, "钱专家");

        // Doctor 1 sees A but not B. Expert 2 sees C before A, the later-created order first. MDT
        // expert 3 is not matched by this query.
        assertThat(viewIds(consultationService.getOrderListByDocId(1L))).containsExactly("A");
        assertThat(viewIds(consultationService.getOrderListByDocId(2L))).containsExactly("C", "A");
        assertThat(viewIds(consultationService.getOrderListByDocId(3L))).isEmpty();

        // The MDT list matches the order's doctor (5) or one of its consultation_mdt experts (3),
        // but not its plain expert 2. A, having no MDT rows, is in nobody's MDT list.
        assertThat(dtoViewIds(consultationService.getOrderListMdtByDocId(5L))).containsExactly("C");
        assertThat(dtoViewIds(consultationService.getOrderListMdtByDocId(3L))).containsExactly("C");
        assertThat(dtoViewIds(consultationService.getOrderListMdtByDocId(2L))).isEmpty();
        assertThat(dtoViewIds(consultationService.getOrderListMdtByDocId(1L))).isEmpty();

        // The one-to-one list returns A for both its doctor and its expert. C, which has MDT rows,
        // is absent even for its own doctor 5.
        assertThat(dtoViewIds(consultationService.getOrderListOnceByDocId(1L))).containsExactly("A");
        assertThat(dtoViewIds(consultationService.getOrderListOnceByDocId(2L))).containsExactly("A");
        assertThat(dtoViewIds(consultationService.getOrderListOnceByDocId(5L))).isEmpty();
    }

    /**
     * Reduces results to view ids, so containsExactly checks both membership and order.
     */
    private static List<String> viewIds(List<ConsultationEntity> orders) {
        return orders.stream().map(ConsultationEntity::getViewId).collect(Collectors.toList());
    }

    private static List<String> dtoViewIds(List<TencentRongOrderDto> orders) {
        return orders.stream().map(TencentRongOrderDto::getOrderViewId).collect(Collectors.toList());
    }
}
