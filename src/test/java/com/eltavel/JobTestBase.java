/*
 * Shared base for the integration tests. It starts the whole application with MockMvc against a
 * MariaDB test database, and starts a CloudStandIn server in this JVM whose address is published
 * as stub.address before the Spring context is built. Before each test it empties the tables the
 * tests touch, along with the server's recorded requests, groups and sessions. order and mdtExpert
 * seed rows with fixed defaults.
 */
package com.eltavel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import standin.CloudStandIn;

/**
 * The whole service against the real MariaDB (a test database), RabbitMQ and Redis node, with the
 * stand-in of stubs/ started in this process on a free port and a data file of the tests' own.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/consultation_rtc_test?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
public abstract class JobTestBase {

    /**
     * Static, so the server starts once per JVM, before any context reads stub.address, and is
     * shared by every subclass.
     */
    protected static final CloudStandIn STAND_IN = startStandIn();

    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected MockMvc mvc;

    private static CloudStandIn startStandIn() {
        try {
            return CloudStandIn.start(0, "src/test/resources/standin-test.json");
        } catch (IOException e) {
            // A static initialiser cannot throw a checked exception, so an IOException is rethrown
            // unchecked and the test class fails to load.
            throw new UncheckedIOException(e);
        }
    }

    @DynamicPropertySource
    static void standInAddress(DynamicPropertyRegistry registry) {
        // The supplier is read when the context is built, pointing the application's stub.address
        // at this server's actual port.
        registry.add("stub.address", () -> "127.0.0.1:" + STAND_IN.port());
    }

    @BeforeEach
    void cleanUp() {
        // Rows are deleted table by table with plain DELETE. The request log, groups and sessions
        // are cleared as well, so each test's assertions see only its own traffic.
        for (String table : List.of("consultation", "consultation_extend", "consultation_mdt", "consultation_vedio",
                "consultation_transcode_video", "rtc_room", "patient_case_info")) {
            jdbc.update("DELETE FROM " + table);
        }
        STAND_IN.taken.clear();
        STAND_IN.groups.clear();
        STAND_IN.sessions.clear();
    }

    /**
     * Stores an order of doctor 1 (hospital 10) with expert 2 (hospital 20), overridden by the
     * given columns, and returns its id.
     */
    protected long order(String viewId, Object... columns) {
        // Map.of takes at most ten pairs, so the defaults are split over two calls, and the
        // HashMap copy lets them be overridden.
        Map<String, Object> row = new HashMap<>(Map.of("view_id", viewId, "type", 4, "status", 2, "application_channels", 10,
                "doctor_id", 1, "doctor_name", "张医生", "doctor_hospital_id", 10, "expert_id", 2, "expert_name", "李专家"));
        row.putAll(Map.of("expert_hospital_id", 20, "patient_id", 1, "patient_name", "赵患者", "create_time", "2026-01-01 09:00:00"));
        // columns alternate between name and value, and a later pair overrides a default. For
        // example, order("X", "doctor_id", 7) changes only doctor_id. An odd count throws on the
        // unpaired name.
        for (int i = 0; i < columns.length; i += 2) {
            row.put((String) columns[i], columns[i + 1]);
        }
        // Inserts without the id column and returns the key the database generated for the new
        // row.
        return new SimpleJdbcInsert(jdbc).withTableName("consultation").usingGeneratedKeyColumns("id")
                .executeAndReturnKey(row).longValue();
    }

    protected void mdtExpert(String orderViewId, long expertId, String expertName) {
        // Every MDT expert row gets hospital 20, the same as the default expert hospital in order.
        jdbc.update("INSERT INTO consultation_mdt (order_view_id, expert_id, expert_name, expert_hospital_id) VALUES (?, ?, ?, 20)",
                orderViewId, expertId, expertName);
    }
}
