/*
 * Integration tests for RTC rooms, recording messages and transcoding. The index endpoint and
 * TRTCManage.createRoomId create a session on the local server and one rtc_room row. A JSON
 * message on video.queue makes the listener store video, transcode and duration rows, and the
 * transcoding endpoints and invokeProcessMedia work from the server's media list. Each recorded
 * file is given a streamId derived from the room id and a user account, which is how master
 * (doctor) files are told apart from slave (expert) files. awaitRow polls for the listener's
 * asynchronous writes, and assertQueueEmptyOnceTheListenerLetsGo checks that messages were
 * acknowledged.
 */
package com.eltavel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.manage.consultation.TRTCManage;
import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.entity.consultation.RtcRoomEntity;
import com.eltavel.service.cosultation.ConsultationService;
import com.eltavel.util.MD5Utils;
import com.ebaiyihui.framework.response.BaseResponse;

class RoomAndVideoJobsTest extends JobTestBase {

    @Autowired
    private TRTCManage trtcManage;
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private AmqpAdmin amqpAdmin;
    @Autowired
    private RabbitListenerEndpointRegistry listenerRegistry;
    @Autowired
    private CachingConnectionFactory connectionFactory;

    @Test
    void acceptingAConsultationCreatesTheRoomOnce() throws Exception {
        long orderId = order("V1");
        // The order's own expert 2 is also added as an MDT expert, alongside expert 3.
        mdtExpert("V1", 2, "李专家");
        mdtExpert("V1", 3, "王专家");

        mvc.perform(get("/api/tencent/rtc/index").param("orderId", String.valueOf(orderId)))
                .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("1"));
        // The second call must not create a second room; queryForMap below throws if rtc_room has
        // more than one row.
        mvc.perform(get("/api/tencent/rtc/index").param("orderId", String.valueOf(orderId))).andExpect(status().isOk());

        // The server keeps sessions by order view id, which is how this order's session is found.
        JSONObject session = STAND_IN.sessions.get("V1");
        // The doctor is the master and the MDT experts are slaves in insertion order, with expert
        // 2 listed only once.
        assertThat(session.getJSONArray("memberList")).extracting(m -> ((Map<?, ?>) m).get("flowType") + ":" + ((Map<?, ?>) m).get("userId"))
                .containsExactly("master:u1", "slave:u2", "slave:u3");
        Map<String, Object> room = jdbc.queryForMap("SELECT * FROM rtc_room");
        // The room row's id is the room number sent to the server; order_type 4 comes from order's
        // defaults, and status is 1.
        assertThat(room).containsEntry("id", session.getLong("roomNum")).containsEntry("order_id", orderId)
                .containsEntry("order_type", 4).containsEntry("status", 1);
    }

    @Test
    void createRoomIdStoresOneRowForTheRoomNumber() {
        long orderId = order("V8");

        RtcRoomEntity first = trtcManage.createRoomId(orderId, 4);
        // A second call for the same order must return a room with the same viewId and add no row.
        RtcRoomEntity second = trtcManage.createRoomId(orderId, 4);

        assertThat(first.getId()).isEqualTo(STAND_IN.sessions.get("V8").getLong("roomNum"));
        assertThat(second.getViewId()).isEqualTo(first.getViewId());
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM rtc_room", Integer.class)).isOne();
        // the order's own expert is the slave when it has no MDT sub-order
        assertThat(STAND_IN.sessions.get("V8").getJSONArray("memberList").getJSONObject(1).getString("userId")).isEqualTo("u2");
    }

    @Test
    void recordingMessageStoresVideoRowsTakesTheShorterDoctorSideAndIsAcked() throws Exception {
        // Master u1 recorded 42 seconds across two files, and slave u2 40 seconds in one.
        long orderId = recordedOrder("V2", 42, 40);

        // The message carries start and end times in epoch seconds, 1700000000 and 1700000090.
        sendRecording("V2");

        Map<String, Object> video = awaitRow("SELECT * FROM consultation_vedio");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // duration is end minus start in seconds: 1700000090 - 1700000000 = 90. The times are
        // stored as formatted strings, so the expectation formats them with the same pattern in
        // the JVM's time zone.
        assertThat(video).containsEntry("duration", 90L).containsEntry("consultation_id", orderId).containsEntry("consultation_type", 4)
                .containsEntry("start_time", format.format(new Date(1_700_000_000_000L)))
                .containsEntry("end_time", format.format(new Date(1_700_000_090_000L)));
        // The transcode row takes the message's treatmentId as file_id and its videoUrl as the
        // video URL.
        assertThat(jdbc.queryForMap("SELECT * FROM consultation_transcode_video")).containsEntry("file_id", "V2")
                .containsEntry("video_type", "mp4").containsEntry("video_url", "http://vod.test/V2.mp4").containsEntry("duration", 90L);
        Map<String, Object> extend = awaitRow("SELECT * FROM consultation_extend WHERE video_time IS NOT NULL");
        // video_time is the smaller total: the master's files give 37 + 5 = 42 seconds and the
        // slave's give 40, so 40 is stored.
        assertThat(extend).containsEntry("video_url", "http://vod.test/V2.mp4").containsEntry("video_time", "40");
        assertQueueEmptyOnceTheListenerLetsGo();
    }

    @Test
    void recordingMessageTakesTheExpertSideWhenItIsNotLonger() throws Exception {
        // With 30 against 40, the smaller value is stored again, this time the master side's.
        recordedOrder("V3", 30, 40);

        sendRecording("V3");

        assertThat(awaitRow("SELECT * FROM consultation_extend WHERE video_time IS NOT NULL")).containsEntry("video_time", "30");
    }

    @Test
    void recordingMessageCountsOnlyTheTranscodedFilesOfASide() throws Exception {
        long orderId = recordedOrder("V11", 42, 40);
        long room = jdbc.queryForObject("SELECT id FROM rtc_room WHERE order_id = ?", Long.class, orderId);
        // This extra slave file has no duration, and the stored value must still be min(42, 40) =
        // 40.
        STAND_IN.media.add(new JSONObject(Map.of("fileId", "V11-raw", "url", "http://vod.test/V11-raw.mp4",
                "streamId", "26052_" + MD5Utils.string2MD5(room + "_u2_main"))));

        sendRecording("V11");

        assertThat(awaitRow("SELECT * FROM consultation_extend WHERE video_time IS NOT NULL")).containsEntry("video_time", "40");
    }

    @Test
    void recordingMessageForAnUnknownOrderStoresNothingAndIsAcked() throws Exception {
        sendRecording("NO-SUCH-ORDER");
        // There is no row to wait for here, so a fixed second gives the listener time to consume
        // the message.
        Thread.sleep(1000);

        assertQueueEmptyOnceTheListenerLetsGo();
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM consultation_vedio", Integer.class)).isZero();
    }

    @Test
    void transcodingCallbackAnswersOk() throws Exception {
        // The transcoding callback must answer 200 even for an event type it does not handle.
        mvc.perform(post("/api/tencent/rtc/transcodingCallback").contentType(MediaType.APPLICATION_JSON).content("{\"EventType\":\"x\"}"))
                .andExpect(status().isOk());
    }

    @Test
    void transcodeStatusAnswersUnknownInProgressAndDone() throws Exception {
        order("V4");
        order("V5");
        // V4 has no transcode row, while V5 has one without a video URL, which stands for a
        // transcode in progress.
        jdbc.update("INSERT INTO consultation_transcode_video (order_view_id, order_type, file_id) VALUES ('V5', 4, 'f5')");

        // An unknown view id, an existing transcode row and an order without one give three
        // different answers, and only the last has code 1.
        mvc.perform(post("/api/tencent/rtc/invokeProcessVideo").param("orderViewId", "NONE"))
                .andExpect(jsonPath("$.msg").value("订单不存在，请确认订单编号是否正确"));
        mvc.perform(post("/api/tencent/rtc/invokeProcessVideo").param("orderViewId", "V5"))
                .andExpect(jsonPath("$.msg").value("正在转码中，请您稍后下载"));
        mvc.perform(post("/api/tencent/rtc/invokeProcessVideo").param("orderViewId", "V4"))
                .andExpect(jsonPath("$.code").value("1")).andExpect(jsonPath("$.data").value("转码成功，请稍后查看"));
    }

    @Test
    void processVideoCallbackStoresTheTranscodeOutput() throws Exception {
        jdbc.update("INSERT INTO consultation_transcode_video (order_view_id, order_type, file_id) VALUES ('V6', 4, 'f6')");
        // The event names f6, its output URL and a fractional duration.
        String event = "{\"EventType\":\"ProcedureStateChanged\",\"ProcedureStateChangeEvent\":{\"Status\":\"FINISH\",\"FileId\":\"f6\","
                + "\"MediaProcessResultSet\":[{\"Type\":\"Transcode\",\"TranscodeTask\":{\"Output\":{\"Url\":\"http://vod.test/f6.mp4\",\"Duration\":61.7}}}]}}";

        // The same event is first sent for an unknown file id; it must still answer 200 and leave
        // the f6 row untouched.
        mvc.perform(post("/api/tencent/rtc/callBack/processvideo").contentType(MediaType.APPLICATION_JSON)
                .content(event.replace("f6", "f-other"))).andExpect(status().isOk());
        mvc.perform(post("/api/tencent/rtc/callBack/processvideo").contentType(MediaType.APPLICATION_JSON).content(event))
                .andExpect(status().isOk());

        // The 61.7-second duration is stored as 61, with the fraction dropped, and video_type must
        // be mp4.
        assertThat(jdbc.queryForMap("SELECT * FROM consultation_transcode_video")).containsEntry("video_url", "http://vod.test/f6.mp4")
                .containsEntry("duration", 61L).containsEntry("video_type", "mp4");
    }

    @Test
    void processMediaTranscodesTheMasterSideFirstThenTheOtherAndFailsWithoutRecording() throws Exception {
        // V7 recorded both sides, V9 only the slave side and V10 neither, yet each still gets a
        // room through recordedRoom.
        ConsultationEntity both = consultationService.queryConsultationEntityById(recordedOrder("V7", 10, 20));
        ConsultationEntity slaveOnly = consultationService.queryConsultationEntityById(order("V9"));
        recordedRoom(slaveOnly.getId(), null, 20);
        ConsultationEntity none = consultationService.queryConsultationEntityById(order("V10"));
        recordedRoom(none.getId(), null, null);

        assertThat(trtcManage.invokeProcessMedia(both).getCode()).isEqualTo("1");
        assertThat(trtcManage.invokeProcessMedia(slaveOnly).getCode()).isEqualTo("1");
        BaseResponse<String> failed = trtcManage.invokeProcessMedia(none);

        assertThat(failed.getMsg()).isEqualTo("视频文件不存在，转码失败!");
        // One file per order is submitted: V7's first master file, and V9's slave file since V9
        // has no master file. V10 sends nothing and gets the failure message.
        assertThat(STAND_IN.taken).extracting(t -> t.getJSONObject("body").getString("FileId")).containsExactly("V7-master", "V9-slave");
        // Each submitted file gets a transcode row linking its file id to the order's view id and
        // type 4.
        assertThat(jdbc.queryForList("SELECT CONCAT(file_id, '/', order_view_id, '/', order_type) FROM consultation_transcode_video ORDER BY id",
                String.class)).containsExactly("V7-master/V7/4", "V9-slave/V9/4");
    }

    /**
     * An order with its extend row and room, whose master (doctor u1) and slave (expert u2) sides
     * recorded the given whole seconds.
     */
    private long recordedOrder(String viewId, Integer masterSeconds, Integer slaveSeconds) throws Exception {
        long orderId = order(viewId);
        // The extend row is where the listener's video_url and video_time are expected to appear.
        jdbc.update("INSERT INTO consultation_extend (consultation_id) VALUES (?)", orderId);
        recordedRoom(orderId, masterSeconds, slaveSeconds);
        return orderId;
    }

    private void recordedRoom(long orderId, Integer masterSeconds, Integer slaveSeconds) throws Exception {
        // Creates the room through the index endpoint, then reads back its id and view id to build
        // file ids and stream ids.
        mvc.perform(get("/api/tencent/rtc/index").param("orderId", String.valueOf(orderId))).andExpect(status().isOk());
        long room = jdbc.queryForObject("SELECT id FROM rtc_room WHERE order_id = ?", Long.class, orderId);
        String viewId = jdbc.queryForObject("SELECT view_id FROM consultation WHERE id = ?", String.class, orderId);
        if (masterSeconds != null) {
            // two files whose fractions are dropped before summing
            media(viewId + "-master", room, "u1", masterSeconds - 5 + 0.6);
            media(viewId + "-master2", room, "u1", 5.9);
        }
        if (slaveSeconds != null) {
            // A single whole-second file, so the slave total is slaveSeconds as given.
            media(viewId + "-slave", room, "u2", slaveSeconds);
        }
    }

    private void media(String fileId, long room, String sdkAccount, double duration) {
        // The streamId is the fixed prefix followed by the MD5 of room_account_main; for example,
        // room 5 and u1 hash the string 5_u1_main. The code under test must build the same string
        // to match a file to a side.
        STAND_IN.media.add(new JSONObject(Map.of("fileId", fileId, "url", "http://vod.test/" + fileId + ".mp4", "duration", duration,
                "streamId", "26052_" + MD5Utils.string2MD5(room + "_" + sdkAccount + "_main"))));
    }

    private void sendRecording(String viewId) {
        // The body is JSON text with the view id as treatmentId and epoch-second start and end
        // times, 90 seconds apart.
        rabbitTemplate.convertAndSend("video.queue", "{\"treatmentId\":\"" + viewId + "\",\"videoUrl\":\"http://vod.test/" + viewId
                + ".mp4\",\"startTime\":1700000000,\"endTime\":1700000090}");
    }

    private Map<String, Object> awaitRow(String sql) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about ten seconds), because the listener writes
        // rows on its own thread.
        for (int i = 0; i < 100; i++) {
            List<Map<String, Object>> rows = jdbc.queryForList(sql);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no row for " + sql);
    }

    /**
     * Stopping the listener and closing its connection puts back every message it has not acked.
     */
    private void assertQueueEmptyOnceTheListenerLetsGo() {
        listenerRegistry.stop();
        // Closing the cached connection makes the broker requeue any delivery still unacked before
        // the count is read.
        connectionFactory.resetConnection();
        try {
            assertThat(amqpAdmin.getQueueInfo("video.queue").getMessageCount()).isZero();
        } finally {
            // Restarting in finally keeps later tests able to consume video.queue even when the
            // assertion fails.
            listenerRegistry.start();
        }
    }
}
