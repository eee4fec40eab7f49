/*
 * Integration tests for CommonService's chat-group and push work, the tencent chat-list endpoints
 * and PushInfoManagerUtils. Each test seeds rows through JobTestBase, calls the code under test,
 * and inspects what reached the local CloudStandIn server. STAND_IN.taken records each request
 * with its path and JSON body, and STAND_IN.groups holds the groups the server currently keeps.
 * The helpers bodies and single select recorded requests by the end of their path, while message
 * and receivers extract the payload and the recipients from a pushGroupMsg body.
 */
package com.eltavel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltavel.pojo.bo.GoEasyPushDataBo;
import com.eltavel.pojo.bo.YouMengPushDataBo;
import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.vo.consultation.req.BaseAliSmsReqVO;
import com.eltavel.service.cosultation.CommonService;
import com.eltavel.service.cosultation.ConsultationService;
import com.eltavel.util.PushInfoManagerUtils;

class ChatGroupAndPushJobsTest extends JobTestBase {

    /**
     * The invitation expected for an order on the default application channel. It embeds the
     * default doctor name from JobTestBase.order, so changing that default changes this string.
     */
    private static final String INVITATION = "张医生医生邀请您参与本次视频会诊您是否同意?";

    @Autowired
    private CommonService commonService;
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private PushInfoManagerUtils pushInfoManagerUtils;

    @Test
    void chatListNamesTheDoctorsGroupsNewestFirst() throws Exception {
        // A and N are doctor 1's orders with groups; N is created later and has an empty expert
        // name and its own group_url. X belongs to doctor 7 and expert 8, so it must not appear in
        // doctor 1's list.
        order("A", "group_id", "g-a", "create_time", "2026-01-01 10:00:00");
        order("N", "group_id", "g-n", "expert_name", "", "group_url", "http://img.test/n.png", "create_time", "2026-01-02 10:00:00");
        order("X", "doctor_id", 7, "expert_id", 8, "group_id", "g-x");

        // N comes first as the newer order. With no expert name, its group name falls back to a
        // fixed title, and its photo is its own group_url. A's name joins the doctor and expert
        // names; having no group_url, A gets the default logo. createTime is serialised as epoch
        // milliseconds, hence the Timestamp conversion.
        mvc.perform(get("/api/tencent/rtc/tencentList").param("doctorId", "1"))
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].groupName").value("远程会诊聊天室"))
                .andExpect(jsonPath("$.data[0].photo").value("http://img.test/n.png"))
                .andExpect(jsonPath("$.data[1].groupId").value("g-a")).andExpect(jsonPath("$.data[1].orderViewId").value("A"))
                .andExpect(jsonPath("$.data[1].orderType").value(4))
                .andExpect(jsonPath("$.data[1].createTime").value(Timestamp.valueOf("2026-01-01 10:00:00").getTime()))
                .andExpect(jsonPath("$.data[1].groupName").value("张医生和李专家的聊天室"))
                .andExpect(jsonPath("$.data[1].photo").value("http://images.example/chat/group-logo.png"));
        // A doctor with no orders gets an empty data array rather than an error.
        mvc.perform(get("/api/tencent/rtc/tencentList").param("doctorId", "9")).andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void mdtChatListNamesMdtAndOneToOneOrdersOnce() throws Exception {
        // M (channel 70, two MDT experts) and K (channel 40, one MDT expert) are newer than O, a
        // plain order created at the default time with an empty expert_name.
        order("M", "group_id", "g-m", "application_channels", 70, "create_time", "2026-01-03 10:00:00");
        mdtExpert("M", 3, "王专家");
        mdtExpert("M", 4, "钱专家");
        order("K", "group_id", "g-k", "application_channels", 40, "create_time", "2026-01-02 10:00:00");
        mdtExpert("K", 3, "王专家");
        order("O", "group_id", "g-o", "expert_name", "");

        // Newest first. M's name joins the doctor and both experts, with subjectType 3; K's joins
        // the doctor and its single expert, with subjectType 2. O, with no MDT rows, gets
        // subjectType 1. Its group name still contains the default expert's name although O's
        // expert_name column is empty, so that name is not read from the column here.
        mvc.perform(get("/api/tencent/rtc/mdt/tencentListMdt").param("doctorId", "1"))
                .andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[0].groupName").value("张医生、王专家、钱专家的聊天室"))
                .andExpect(jsonPath("$.data[0].subjectType").value(3))
                .andExpect(jsonPath("$.data[1].groupName").value("张医生、王专家的聊天室"))
                .andExpect(jsonPath("$.data[1].subjectType").value(2))
                .andExpect(jsonPath("$.data[2].orderViewId").value("O"))
                .andExpect(jsonPath("$.data[2].groupName").value("张医生和李专家的聊天室"))
                .andExpect(jsonPath("$.data[2].subjectType").value(1));
    }

    @Test
    void rongCloudGroupCarriesTheMedicalRecordCardAndIsSavedOnTheOrder() {
        // dyn-00000001 is a record id that the test data file answers, and that record supplies
        // the card fields checked below. Channel 70 gives a different group name and invitation
        // wording from the default channel.
        long orderId = order("R1", "dynamic_id", "dyn-00000001", "application_channels", 70);

        Map<String, String> result = commonService.creatRongCloudGroup(orderId);

        // single also asserts that exactly one createOrderGroup request was sent.
        JSONObject group = single("createOrderGroup");
        // The returned group id must be the only group the server now holds, and the same id must
        // be saved on the order.
        assertThat(result).containsEntry("msg", "success").containsEntry("groupId", STAND_IN.groups.keySet().iterator().next());
        assertThat(consultationService.queryConsultationEntityById(orderId).getGroupId()).isEqualTo(result.get("groupId"));
        assertThat(group.getString("name")).isEqualTo("张医生和李专家的视频二次意见会");
        assertThat(group.getString("inviteMessage")).isEqualTo("张医生医生邀请您参与本次视频二次意见您是否同意?");
        // containsExactly fixes the member order: r2 must come before r1.
        assertThat(group.getJSONArray("rongCloudUserIdVoList")).extracting(m -> (String) ((Map<?, ?>) m).get("rongCloudId")).containsExactly("r2", "r1");
        // diagMessage is a JSON string inside the JSON body, so it is parsed a second time to read
        // the card.
        JSONObject card = JSON.parseObject(group.getString("diagMessage"));
        assertThat(card.getString("pDiaName")).isEqualTo("赵患者");
        assertThat(card.getString("pDiaTimeChieCom")).isEqualTo("头痛三天");
        assertThat(card.getString("pDiaDesc")).isEqualTo("偏头痛");
        // An unknown order id gives a not-found message in the result map instead of an exception.
        assertThat(commonService.creatRongCloudGroup(-1L)).containsEntry("msg", "订单不存在");
    }

    @Test
    void rongCloudGroupTwoTakesTheCardFromTheCaseWithoutALongDynamicId() {
        // Case 7 supplies the chief complaint and diagnosis that the card must show.
        jdbc.update("INSERT INTO patient_case_info (id, main_suit, primary_diagno) VALUES (7, '咳嗽', '感冒')");
        // With this short dynamic id, the card fields must come from case 7 rather than from a
        // medical record.
        ConsultationEntity order = consultationService.queryConsultationEntityById(order("R2", "dynamic_id", "short-id", "case_id", 7));

        // The second argument is null here, and the group is still created and its id saved on the
        // order.
        Map<String, String> result = commonService.creatRongCloudGroupTwo(order, null);

        JSONObject card = JSON.parseObject(single("createOrderGroup").getString("diagMessage"));
        assertThat(card.getString("pDiaTimeChieCom")).isEqualTo("咳嗽");
        assertThat(card.getString("pDiaDesc")).isEqualTo("感冒");
        assertThat(result).containsEntry("msg", "success");
        assertThat(consultationService.queryConsultationEntityById(order.getId()).getGroupId()).isEqualTo(result.get("groupId"));
    }

    @Test
    void tencentGroupHoldsDoctorAndExpertAndIsSavedWithTheLogo() {
        ConsultationEntity order = consultationService.queryConsultationEntityById(order("T1"));

        // With no MDT rows, the Tencent group must hold exactly doctor u1 and then expert u2.
        Map<String, String> result = commonService.tencentCreatRongCloudGroup(order);

        assertThat(memberIds(STAND_IN.groups.get(result.get("groupId")))).containsExactly("u1", "u2");
        assertSavedWithLogo(order.getId(), result.get("groupId"));
    }

    @Test
    void tencentMdtGroupHoldsDoctorAndEveryMdtExpert() {
        ConsultationEntity order = consultationService.queryConsultationEntityById(order("T2"));
        // The MDT experts are inserted after the order entity is loaded, so tencentMdtGroup has to
        // read consultation_mdt when it is called.
        mdtExpert("T2", 3, "王专家");
        mdtExpert("T2", 4, "钱专家");

        Map<String, String> result = commonService.tencentMdtGroup(order);

        // The order's own expert u2 is not a member here; only the doctor and the two MDT experts
        // are.
        assertThat(memberIds(STAND_IN.groups.get(result.get("groupId")))).containsExactly("u1", "u3", "u4");
        assertSavedWithLogo(order.getId(), result.get("groupId"));
    }

    @Test
    void groupMessagesSendTheCardAndInvitationAndPushTheExpert() {
        jdbc.update("INSERT INTO patient_case_info (id, main_suit, primary_diagno) VALUES (8, '咳嗽', '感冒')");
        ConsultationEntity order = consultationService.queryConsultationEntityById(order("P1", "case_id", 8));

        // Case 8 is the only source of card data, because this order has no dynamic id.
        commonService.tencentPushGroupMsg(order);

        List<JSONObject> messages = bodies("pushGroupMsg");
        // Two group messages go out for the order: first the case card (hzkp) carrying case 8's
        // complaint, then the invitation (cjdd).
        assertThat(messages).extracting(m -> m.getString("treatmentId")).containsExactly("P1", "P1");
        assertThat(message(messages.get(0)).getString("businessCode")).isEqualTo("hzkp");
        assertThat(JSON.parseObject(message(messages.get(0)).getString("data")).getString("pDiaTimeChieCom")).isEqualTo("咳嗽");
        assertThat(message(messages.get(1))).containsEntry("businessCode", "cjdd").containsEntry("data", INVITATION);
        // Both pushes go to expert u2's iOS device token, and the first carries the invitation
        // text.
        List<JSONObject> pushes = bodies("pushiosunicast");
        assertThat(pushes).extracting(p -> p.getString("deviceTokens") + "/" + p.getString("clientCode")).containsExactly("tok-u2/c-ios", "tok-u2/c-ios");
        assertThat(pushes.get(0).getString("text")).isEqualTo(INVITATION);
    }

    @Test
    void mdtGroupMessagesReachEveryExpertAndPushEachDevice() {
        jdbc.update("INSERT INTO patient_case_info (id, main_suit) VALUES (9, '咳嗽')");
        // Case 9 has a complaint of its own, yet the card must show the medical record's
        // complaint, so the dynamic id's record wins over the case.
        ConsultationEntity order = consultationService.queryConsultationEntityById(order("P2", "case_id", 9, "dynamic_id", "dyn-00000001"));
        mdtExpert("P2", 3, "王专家");
        mdtExpert("P2", 4, "钱专家");

        commonService.tencentPushGroupMdtMsg(order);

        List<JSONObject> messages = bodies("pushGroupMsg");
        assertThat(message(messages.get(0)).getString("businessCode")).isEqualTo("hzkp");
        assertThat(JSON.parseObject(message(messages.get(0)).getString("data")).getString("pDiaTimeChieCom")).isEqualTo("头痛三天");
        // The card goes to the doctor and both MDT experts, while the invitation goes only to the
        // experts.
        assertThat(receivers(messages.get(0))).containsExactly("u1", "u3", "u4");
        assertThat(message(messages.get(1))).containsEntry("businessCode", "cjdd").containsEntry("data", INVITATION);
        assertThat(receivers(messages.get(1))).containsExactly("u3", "u4");
        // Of the two experts, only u3 receives a device push, and that push goes to Android; no
        // iOS push is sent at all.
        assertThat(bodies("pushandroidunicast")).extracting(p -> p.getString("deviceTokens") + "/" + p.getString("clientCode"))
                .containsExactly("tok-u3/c-android");
        assertThat(bodies("pushiosunicast")).isEmpty();
    }

    @Test
    void groupsAndMessagesGoOutWithoutTheRecordTheCaseOrTheDoctorsRongCloudId() {
        // doctor 3 has no RongCloud id; the first order's medical record and the second's case are missing
        ConsultationEntity noRecord = consultationService.queryConsultationEntityById(
                order("E1", "doctor_id", 3, "doctor_hospital_id", 20, "dynamic_id", "dyn-00000404"));
        // The extend row gives the first order a patient sex and age even though its medical
        // record cannot be found.
        jdbc.update("INSERT INTO consultation_extend (consultation_id, patient_sex, patient_age) VALUES (?, 1, 36)", noRecord.getId());
        // case_id 404 matches no patient_case_info row, because cleanUp emptied that table.
        ConsultationEntity noCase = consultationService.queryConsultationEntityById(order("E2", "doctor_id", 3, "doctor_hospital_id", 20, "case_id", 404));

        // Every call must complete: group creation still reports success, and the push methods do
        // not throw.
        assertThat(commonService.creatRongCloudGroup(noRecord.getId())).containsEntry("msg", "success");
        assertThat(commonService.creatRongCloudGroup(noCase.getId())).containsEntry("msg", "success");
        assertThat(commonService.creatRongCloudGroupTwo(noCase, null)).containsEntry("msg", "success");
        commonService.tencentPushGroupMsg(noRecord);
        commonService.tencentPushGroupMsg(noCase);
        commonService.tencentPushGroupMdtMsg(noRecord);

        // When the record cannot be found, the first card carries an empty complaint, not null.
        assertThat(JSON.parseObject(bodies("createOrderGroup").get(0).getString("diagMessage"))).containsEntry("pDiaTimeChieCom", "");
        // Each push call sends two group messages, so the six ids follow the call order. This
        // includes the MDT push for E1, which has no MDT rows.
        assertThat(bodies("pushGroupMsg")).extracting(m -> m.getString("treatmentId")).containsExactly("E1", "E1", "E2", "E2", "E1", "E1");
    }

    @Test
    void destroyRemovesTheOrdersGroupAndSendsNothingWithoutOne() {
        // order is loaded before the group exists and withGroup after it, so only the second
        // destroy call has a group id to act on.
        ConsultationEntity order = consultationService.queryConsultationEntityById(order("D1"));
        String groupId = commonService.tencentCreatRongCloudGroup(order).get("groupId");
        ConsultationEntity withGroup = consultationService.queryConsultationEntityById(order.getId());

        commonService.tencentDestroyGroupMsg(order);
        commonService.tencentDestroyGroupMsg(withGroup);

        // The group must be gone from STAND_IN.groups, and the call without a group id must send
        // no destroyGroup request.
        assertThat(STAND_IN.groups).doesNotContainKey(groupId);
        assertThat(bodies("destroyGroup")).hasSize(1);
    }

    @Test
    void youmengPushGoesToTheLastLoginDevicesEndpoint() {
        // In the test data, u2 has an iOS device, u3 an Android one and u9 none. So exactly one
        // request reaches each unicast endpoint, and u9 causes none.
        pushInfoManagerUtils.youmengPushDataByUserId("EXPERT_APP", push("u2"));
        pushInfoManagerUtils.youmengPushDataByUserId("EXPERT_APP", push("u3"));
        pushInfoManagerUtils.youmengPushDataByUserId("EXPERT_APP", push("u9"));

        JSONObject ios = single("pushiosunicast");
        // The iOS request carries busiStyle as body and title as subTitle; the Android request
        // must have no body key.
        assertThat(ios).containsEntry("deviceTokens", "tok-u2").containsEntry("clientCode", "c-ios")
                .containsEntry("body", "style").containsEntry("subTitle", "title");
        JSONObject android = single("pushandroidunicast");
        assertThat(android).containsEntry("deviceTokens", "tok-u3").containsEntry("clientCode", "c-android").doesNotContainKey("body");
    }

    @Test
    void goEasyAndSmsCarryThePayload() {
        GoEasyPushDataBo goEasy = new GoEasyPushDataBo();
        goEasy.setUserId("u2");
        goEasy.setContent("hello");
        BaseAliSmsReqVO sms = new BaseAliSmsReqVO();
        sms.setPhone("13800000000");

        pushInfoManagerUtils.goEasyPushData("EXPERT_APP", goEasy);
        pushInfoManagerUtils.aliSmsPush("EXPERT_APP", sms, "SIGN");

        // Both payloads are forwarded unchanged, and the SMS request also carries the app code and
        // sign code passed as arguments.
        assertThat(single("pushgoeasyuserid")).containsEntry("userId", "u2").containsEntry("content", "hello");
        assertThat(single("sendAuthCodeWithPhone")).containsEntry("phone", "13800000000").containsEntry("appCode", "EXPERT_APP")
                .containsEntry("signCode", "SIGN");
    }

    /**
     * Fixed title and style values make it visible where each field lands in the push request.
     */
    private static YouMengPushDataBo push(String userId) {
        YouMengPushDataBo push = new YouMengPushDataBo();
        push.setUserId(userId);
        push.setTitle("title");
        push.setBusiStyle("style");
        return push;
    }

    /**
     * Checks that the group id and the group logo URL were both written back to the order row.
     */
    private void assertSavedWithLogo(long orderId, String groupId) {
        ConsultationEntity saved = consultationService.queryConsultationEntityById(orderId);
        assertThat(saved.getGroupId()).isEqualTo(groupId);
        assertThat(saved.getGroupUrl()).isEqualTo("http://images.example/group/logo.png");
    }

    /**
     * Bodies of recorded requests whose path ends with pathEnd, in the list's order; the tests
     * rely on this as send order.
     */
    private static List<JSONObject> bodies(String pathEnd) {
        return STAND_IN.taken.stream().filter(t -> t.getString("path").endsWith(pathEnd)).map(t -> t.getJSONObject("body"))
                .collect(Collectors.toList());
    }

    /**
     * Fails the test unless exactly one such request was recorded.
     */
    private static JSONObject single(String pathEnd) {
        List<JSONObject> bodies = bodies(pathEnd);
        assertThat(bodies).hasSize(1);
        return bodies.get(0);
    }

    /**
     * Reads userId from each entry of a group's members array.
     */
    private static List<String> memberIds(JSONObject group) {
        return group.getJSONArray("members").stream().map(m -> ((JSONObject) m).getString("userId")).collect(Collectors.toList());
    }

    /**
     * The first msgData entry's message is itself a JSON string, so it is parsed again to reach
     * businessCode and data.
     */
    private static JSONObject message(JSONObject pushGroupMsg) {
        return JSON.parseObject(pushGroupMsg.getJSONArray("msgData").getJSONObject(0).getString("message"));
    }

    private static List<String> receivers(JSONObject pushGroupMsg) {
        // Wraps toAccount under a members key, so memberIds can read the userId of each recipient.
        return memberIds(new JSONObject(Map.of("members", pushGroupMsg.getJSONArray("msgData").getJSONObject(0).getJSONArray("toAccount"))));
    }
}
