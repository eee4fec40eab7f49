/*
 * Serves REST endpoints under /api/tencent/rtc and consumes RabbitMQ "video.queue" messages for
 * consultation video and chat. listenVideo matches a recording callback to its order by treatment
 * id, stores the shorter of the doctor and expert total video durations on the order's extend row,
 * and on the first callback for a URL inserts a video row and a transcode row whose fileId is the
 * order view id. callBackProcessVideo later finds that transcode row by the procedure's file id
 * and writes the transcoded URL and duration, while invokeProcessVideo reports progress by whether
 * such a row exists. tencentList and tencentListMdt build chat-room list entries, substituting a
 * default name and logo when data is missing.
 */
package com.eltavel.controller.consultation;

import com.alibaba.fastjson.JSONObject;
import com.eltavel.constants.ConsultationConstant;
import com.eltavel.enums.BaseStatusEnum;
import com.eltavel.manage.consultation.RemoteManage;
import com.eltavel.manage.consultation.TRTCManage;
import com.eltavel.pojo.bo.consultation.TencentRongListDto;
import com.eltavel.pojo.bo.video.VideoNotify;
import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.entity.consultation.ConsultationExtendEntity;
import com.eltavel.pojo.entity.consultation.ConsultationMdtEntity;
import com.eltavel.pojo.entity.consultation.ConsultationTranscodeVideoEntity;
import com.eltavel.pojo.entity.consultation.ConsultationVedioEntity;
import com.eltavel.pojo.mdt.dto.TencentRongOrderDto;
import com.eltavel.service.cosultation.ConsultationExtendService;
import com.eltavel.service.cosultation.ConsultationService;
import com.eltavel.service.cosultation.ConsultationTranscodeVideoService;
import com.eltavel.service.cosultation.ConsultationVedioService;
import com.eltavel.service.mdtconsultation.MdtConsultationService;
import com.eltavel.util.DateTimeUtil;
import com.eltavel.util.StringUtil;
import com.eltavel.util.UuidUtils;
import com.doctoruser.api.pojo.vo.basedata.doctor.DoctorEntityInfoVO;
import com.ebaiyihui.framework.response.BaseResponse;
import com.rabbitmq.client.Channel;
import com.tencentcloudapi.vod.v20180717.models.MediaProcessTaskResult;
import com.tencentcloudapi.vod.v20180717.models.MediaProcessTaskTranscodeResult;
import com.tencentcloudapi.vod.v20180717.models.ProcedureTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * app业务控制器
 */
@RestController
@RequestMapping(value = "/api/tencent/rtc", produces = "application/json;charset:UTF-8")
public class TRTCController {
    private static final Logger log = LoggerFactory.getLogger(TRTCController.class);

    @Autowired
    private TRTCManage trtcManage;

    @Autowired
    private ConsultationVedioService consultationVedioService;

    @Autowired
    private ConsultationService consultationService;

    @Autowired
    private ConsultationExtendService consultationExtendService;

    @Autowired
    private ConsultationTranscodeVideoService consultationTranscodeVideoService;

    @Autowired
    private RemoteManage remoteManage;

    @Autowired
    private MdtConsultationService mdtConsultationService;

    /**
     * Fallback group photo, used whenever an order has no group URL of its own.
     */
    private final static String LOGO_URL = "http://images.example/chat/group-logo.png";
    /**
     * Fallback group name, used when participant names cannot be built.
     */
    private final static String CHAT_NAME = "远程会诊聊天室";
    /**
     *接诊
     */
    @GetMapping("/index")
    public BaseResponse<String> acceptConsultation(@RequestParam("orderId")Long orderId){
        // The room id is saved for the order and a success message is returned without inspecting
        // any result.
        trtcManage.saveRtcRoomId(orderId);
        return  BaseResponse.success("成功");
    }

    /**
     * 监听视频回调队列
     */
    @RabbitListener(queues = "video.queue")
    public void listenVideo(Message message, Channel channel) {
        log.info("mq enter!!" + JSONObject.toJSONString(message));

        // All processing sits in this try, so any failure is only logged and the message is still
        // acknowledged by the block below.
        try {
            // new String(byte[]) decodes the body with the platform default charset.
            String videoMsg = new String(message.getBody());
            log.info("=========进入视频回调========" + videoMsg);
            // An empty body skips all processing, but the message is still acknowledged.
            if (StringUtil.isNotEmpty(videoMsg)) {
                VideoNotify videoNotify = JSONObject.parseObject(videoMsg, VideoNotify.class);
                String orderViewId = videoNotify.getTreatmentId();
                ConsultationEntity consultationEntity = consultationService.queryConsultationEntityByViewId(orderViewId);
                // The extend row is looked up only when the order exists; both rows are required
                // before anything is written.
                ConsultationExtendEntity consultationExtendEntity = consultationEntity == null ? null
                        : consultationExtendService.queryByConsultationId(consultationEntity.getId());
                if (consultationEntity != null && consultationExtendEntity != null) {
                    // An existing video row for the same URL means this recording was already
                    // seen, so the insert branch below is skipped on repeated callbacks and only
                    // the extend row is refreshed.
                    ConsultationVedioEntity consultationVedio = consultationVedioService.getByVedioUrl(videoNotify.getVideoUrl());
                    consultationExtendEntity.setVideoUrl(videoNotify.getVideoUrl());
                    Long doctorDuration = 0L;
                    Long expertDuration = 0L;
                    // The map is read under the keys "doctorVideoFileId" and "expertVideoFileId";
                    // a missing key yields null, which the emptiness checks treat like an empty
                    // list, leaving that side's duration at 0.
                    Map<String, List<String>> videoFilesMap = trtcManage.getAllVideoFileIds(consultationEntity);
                    List<String>  doctorVideoList = videoFilesMap.get("doctorVideoFileId");
                  if (CollectionUtils.isNotEmpty(doctorVideoList)) {
                      doctorDuration = trtcManage.getTotalVideoDuration(doctorVideoList);
                  }
                  List<String> expertVideoList = videoFilesMap.get("expertVideoFileId");
                  if (CollectionUtils.isNotEmpty(expertVideoList)) {
                      expertDuration = trtcManage.getTotalVideoDuration(expertVideoList);
                  }
                  // The stored video time is the smaller total when the doctor's is strictly less,
                  // otherwise the expert's; if either total is null the expert's value is used.
                  // Example: doctor 500, expert 420 gives "420"; doctor 300, expert 420 gives
                  // "300".
                  if (doctorDuration != null && expertDuration != null && doctorDuration < expertDuration) {
                      consultationExtendEntity.setVideoTime(String.valueOf(doctorDuration));
                  }else{
                      consultationExtendEntity.setVideoTime(String.valueOf(expertDuration));
                  }
                    if (consultationVedio == null) {
                        // Callback start and end times are epoch seconds, multiplied by 1000
                        // because Date takes milliseconds.
                        long startTimeSeconds = videoNotify.getStartTime();
                        long endTimeSeconds = videoNotify.getEndTime();
                        String startTime = DateTimeUtil.formatTime(new Date(startTimeSeconds * 1000), "yyyy-MM-dd HH:mm:ss");
                        String endTime = DateTimeUtil.formatTime(new Date(endTimeSeconds * 1000), "yyyy-MM-dd HH:mm:ss");
                        ConsultationVedioEntity consultationVedioEntity = new ConsultationVedioEntity();
                        consultationVedioEntity.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
                        consultationVedioEntity.setVedioUrl(videoNotify.getVideoUrl());
                        consultationVedioEntity.setConsultationType(consultationEntity.getType());
                        // Each new video row gets its own freshly generated UUID view id.
                        consultationVedioEntity.setViewId(UuidUtils.generateUUID());
                        // This duration comes from the callback's own start and end times, not
                        // from the file totals above; for example start 1000 and end 1600 give 600
                        // seconds.
                        long duration = endTimeSeconds - startTimeSeconds;
                        consultationVedioEntity.setDuration(duration);
                        consultationVedioEntity.setStartTime(startTime);
                        consultationVedioEntity.setEndTime(endTime);
                        consultationVedioEntity.setConsultationId(consultationEntity.getId());
                        consultationVedioService.insertConsultationVedio(consultationVedioEntity);
                        // The transcode row's fileId is set to the order view id, and
                        // callBackProcessVideo later matches finished transcodes by this fileId.
                        ConsultationTranscodeVideoEntity videoEntity= new ConsultationTranscodeVideoEntity();
                        videoEntity.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
                        videoEntity.setOrderViewId(consultationEntity.getViewId());
                        videoEntity.setOrderType(consultationEntity.getType());
                        videoEntity.setFileId(consultationEntity.getViewId());
                        videoEntity.setVideoType("mp4");
                        videoEntity.setVideoUrl(videoNotify.getVideoUrl());
                        videoEntity.setDuration(duration);
                        consultationTranscodeVideoService.insert(videoEntity);
                    }
                    consultationService.updateConsultationEntity(consultationEntity);
                    // Persists the video URL and video time set on the extend row above.
                    consultationExtendService.update(consultationExtendEntity);
                }
            }
        } catch (Exception e) {
            log.error("listenVideo error,e=", e);
        }
        try {

            // Acknowledgement runs after both success and failure, and multiple=false acknowledges
            // only this delivery tag.
            channel.basicAck(message.getMessageProperties().getDeliveryTag(), false);

        } catch (IOException e) {
            log.error("basicAck error,e=", e);
        }

    }


    /**
     * 加水印视频转码回调
     *
     * @param jsonObject 回调参数
     */
    @RequestMapping(value = "/transcodingCallback", method = {RequestMethod.GET, RequestMethod.POST})
    public void transcodingCallback(@RequestBody JSONObject jsonObject) {
        // This callback only logs its payload; nothing is read from it or stored.
        log.info("====进入了加水印的视频转码的回调=====");
        log.info("====data是:" + jsonObject.toString());

    }

    /**
     * 查询订单的视频转码状态
     */
    @PostMapping("/invokeProcessVideo")
    public BaseResponse<String> invokeProcessVideo(@RequestParam(value = "orderViewId", defaultValue = "") String orderViewId) {

        // An unknown view id returns an error before any transcode lookup.
        ConsultationEntity consultationEntity = consultationService.selectByViewId(orderViewId);
        if(consultationEntity==null){
            return BaseResponse.error("订单不存在，请确认订单编号是否正确");
        }
        // A transcode row for the order's view id and type is reported as still transcoding; when
        // no row is found, the success message is returned.
        ConsultationTranscodeVideoEntity consultationTranscodeVideoEntity = consultationTranscodeVideoService.getByOrderViewIdAndOrderType(orderViewId, consultationEntity.getType());
        if(consultationTranscodeVideoEntity!=null){
            return BaseResponse.error("正在转码中，请您稍后下载");
        }
        return BaseResponse.success("转码成功，请稍后查看");
    }

    /**
     * @param jsonObject 回调参数
     */
    @RequestMapping(value = "/callBack/processvideo", method = {RequestMethod.GET, RequestMethod.POST})
    public void callBackProcessVideo(@RequestBody JSONObject jsonObject) {
        log.info("进入转码回调,回调信息是:{}", jsonObject.toJSONString());
        // The event type is read from "EventType", and the "ProcedureStateChangeEvent" object is
        // re-serialized and parsed into the Tencent Cloud VOD ProcedureTask model.
        String eventType = jsonObject.getString("EventType");
        String procedureTaskStr = JSONObject.toJSONString(jsonObject.getJSONObject("ProcedureStateChangeEvent"));
        ProcedureTask procedureTask = JSONObject.parseObject(procedureTaskStr, ProcedureTask.class);
        // Only finished procedure-state events that carry a result set are handled; any other
        // event returns without doing anything.
        if ("ProcedureStateChanged".equalsIgnoreCase(eventType)
                && "FINISH".equalsIgnoreCase(procedureTask.getStatus())
                && procedureTask.getMediaProcessResultSet() != null) {
            log.info("======>确认是视频转码回调");
            // If the result set has no Transcode entry, these defaults (empty URL, 0 duration) are
            // still written to the row below.
            String videoUrl = "";
            Long duration = 0L;
            String fileId = procedureTask.getFileId();
            ConsultationTranscodeVideoEntity videoEntity = consultationTranscodeVideoService.getByFileId(fileId);
            log.info("videoEntity:{}", videoEntity);
            // A file id with no matching transcode row is ignored.
            if (videoEntity == null) {
                return;
            }
            // Only the first result of type Transcode is used; the break stops at it.
            for (MediaProcessTaskResult mediaProcessTaskResult : procedureTask.getMediaProcessResultSet()) {
                if (!"Transcode".equalsIgnoreCase(mediaProcessTaskResult.getType())) {
                    continue;
                }
                MediaProcessTaskTranscodeResult mediaProcessTaskTranscodeResult = mediaProcessTaskResult.getTranscodeTask();
                videoUrl = mediaProcessTaskTranscodeResult.getOutput().getUrl();
                log.info("videoUrl:{}", videoUrl);
                // longValue() truncates the fractional part, so a duration of 125.8 is stored as
                // 125.
                duration = mediaProcessTaskTranscodeResult.getOutput().getDuration().longValue();
                log.info("duration:{}", duration);
                break;
            }
            consultationTranscodeVideoService.updateVideoTypeAndUrlAndDuration("mp4", videoUrl, duration, videoEntity.getId());
        }
    }

    /**
     * 对话列表
     * @param doctorId 医生id
     * @return 对话列表
     */
    @GetMapping("/tencentList")
    public BaseResponse<List<TencentRongListDto>> tencentList(@RequestParam("doctorId") Long doctorId) {
        // An order list that is null or empty yields an empty success list.
        List<TencentRongListDto> list= new ArrayList<>();
        List<ConsultationEntity> orderList = consultationService.getOrderListByDocId(doctorId);
        if (CollectionUtils.isEmpty(orderList)) {
            return BaseResponse.success(list);
        }
        for (ConsultationEntity order : orderList) {
            TencentRongListDto tencentDto = new TencentRongListDto();
            // Creation time is sent as epoch milliseconds.
            tencentDto.setCreateTime(order.getCreateTime().getTime());
            tencentDto.setGroupId(order.getGroupId());
            tencentDto.setTencentRong(order.getTencentRong());
            // With both names present the group is named "<doctor>和<expert>的聊天室"; otherwise
            // CHAT_NAME is used.
            if (StringUtil.isNotEmpty(order.getDoctorName()) && StringUtil.isNotEmpty(order.getExpertName())) {
                tencentDto.setGroupName(order.getDoctorName() + "和" + order.getExpertName() + "的聊天室");
            } else {
                tencentDto.setGroupName(CHAT_NAME);
            }
            tencentDto.setOrderType(order.getType());
            tencentDto.setOrderViewId(order.getViewId());
            if (StringUtil.isEmpty(order.getGroupUrl())) {
                tencentDto.setPhoto(LOGO_URL);
            } else {
                tencentDto.setPhoto(order.getGroupUrl());
            }
            list.add(tencentDto);
        }
        return BaseResponse.success(list);
    }
    /**
     * MDT及普通会诊对话列表
     * @param doctorId 医生id
     * @return 对话列表
     */
    @GetMapping("/mdt/tencentListMdt")
    public BaseResponse<List<TencentRongListDto>> tencentListMdt(@RequestParam("doctorId") Long doctorId) {
        List<TencentRongListDto> list= new ArrayList<>();
        List<TencentRongOrderDto> orderList= new ArrayList<>();
        // MDT orders get subject type 3 when their application channel is the second-opinion code
        // 70, else 2, and this mutates the list entries before they are reused below.
        List<TencentRongOrderDto> orderListMdt = consultationService.getOrderListMdtByDocId(doctorId);
        if(CollectionUtils.isNotEmpty(orderListMdt)){
            for (TencentRongOrderDto tencentRongOrderDto : orderListMdt) {
                if(ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()==tencentRongOrderDto.getApplicationChannels().intValue()){
                    tencentRongOrderDto.setSubjectType(3);
                }else{
                    tencentRongOrderDto.setSubjectType(2);
                }
            }
            // orderList collects MDT and single orders only to decide the early return further
            // down.
            orderList.addAll(orderListMdt);
        }
        // distinct() drops entries that are equal by TencentRongOrderDto.equals, keeping the first
        // occurrence.
        List<TencentRongOrderDto> distinctOrderListMdt = orderListMdt.stream().distinct().collect(Collectors.toList());
        for (TencentRongOrderDto mdtOrderDto : distinctOrderListMdt) {
            // Each MDT order is re-read by view id to get the applying doctor's name and its list
            // of MDT experts.
            ConsultationEntity consultationEntity = consultationService.selectByViewId(mdtOrderDto.getOrderViewId());
            List<ConsultationMdtEntity> mdtConsultationEntityList = mdtConsultationService.queryMdtConsultationEntityByOrderViewId(consultationEntity.getViewId());
            TencentRongListDto tencentDto = new TencentRongListDto();
            tencentDto.setCreateTime(mdtOrderDto.getOrderCreateTime().getTime());
            tencentDto.setGroupId(mdtOrderDto.getGroupId());
            tencentDto.setTencentRong(mdtOrderDto.getTencentRong());
            // The name starts with the doctor and appends each expert with "、"; doctor A with
            // experts B and C gives "A、B、C的聊天室".
            String  groupName=consultationEntity.getDoctorName();
            for (ConsultationMdtEntity consultationMdtEntity : mdtConsultationEntityList) {
                groupName=groupName + "、" + consultationMdtEntity.getExpertName();
            }
            if (StringUtil.isNotEmpty(groupName)) {
                tencentDto.setGroupName(groupName + "的聊天室");
            } else {
                tencentDto.setGroupName(CHAT_NAME);
            }
            tencentDto.setOrderType(mdtOrderDto.getType());
            tencentDto.setOrderViewId(mdtOrderDto.getOrderViewId());
            if (StringUtil.isEmpty(mdtOrderDto.getGroupUrl())) {
                tencentDto.setPhoto(LOGO_URL);
            } else {
                tencentDto.setPhoto(mdtOrderDto.getGroupUrl());
            }
            tencentDto.setSubjectType(mdtOrderDto.getSubjectType());
            list.add(tencentDto);
        }
        // Single consultation orders get subject type 3 for the second-opinion channel, else 1,
        // distinguishing them from MDT entries (2).
        List<TencentRongOrderDto> orderListOnce = consultationService.getOrderListOnceByDocId(doctorId);
        if (CollectionUtils.isNotEmpty(orderListOnce)) {
            for (TencentRongOrderDto tencentRongOrderDto : orderListOnce) {
                if(ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()==tencentRongOrderDto.getApplicationChannels().intValue()){
                    tencentRongOrderDto.setSubjectType(3);
                }else{
                    tencentRongOrderDto.setSubjectType(1);
                }

            }
            orderList.addAll(orderListOnce);
        }
        // When neither query returned orders, the list built so far is returned as is.
        if (CollectionUtils.isEmpty(orderList)) {
            return BaseResponse.success(list);
        }
        for (TencentRongOrderDto order : orderListOnce) {
            // Names for single orders come from two remote doctor lookups per order; if either
            // lookup returns null, CHAT_NAME is used.
            DoctorEntityInfoVO doctorDetailInfoEntity = remoteManage.getDoctorDetailById(order.getDoctorId());
            log.info("获取医生信息：doctorDetailInfoEntity:{}",doctorDetailInfoEntity);
            DoctorEntityInfoVO expertDetailInfoEntity = remoteManage.getDoctorDetailById(order.getExpertId());
            log.info("获取专家信息：expertDetailInfoEntity:{}",expertDetailInfoEntity);
            TencentRongListDto tencentDto = new TencentRongListDto();
            tencentDto.setCreateTime(order.getOrderCreateTime().getTime());
            tencentDto.setGroupId(order.getGroupId());
            tencentDto.setTencentRong(order.getTencentRong());
            if (doctorDetailInfoEntity != null && expertDetailInfoEntity != null) {
                tencentDto.setGroupName(doctorDetailInfoEntity.getName() + "和" + expertDetailInfoEntity.getName() + "的聊天室");
            } else {
                tencentDto.setGroupName(CHAT_NAME);
            }
            tencentDto.setOrderType(order.getType());
            tencentDto.setOrderViewId(order.getOrderViewId());
            if (StringUtil.isEmpty(order.getGroupUrl())) {
                tencentDto.setPhoto(LOGO_URL);
            } else {
                tencentDto.setPhoto(order.getGroupUrl());
            }
            tencentDto.setSubjectType(order.getSubjectType());
            list.add(tencentDto);
        }
        // 去重
        List<TencentRongListDto> distinctList = list.stream().distinct().collect(Collectors.toList());
        return BaseResponse.success(distinctList);
    }
}
