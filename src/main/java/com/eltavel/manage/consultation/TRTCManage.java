/*
 * Creates and records real-time video rooms for consultation orders, then finds, transcodes and
 * measures their recordings. A room is made by posting an IM session to the remote IM service, and
 * the returned roomNum becomes the primary key of a stored RtcRoomEntity. The session holds the
 * order's doctor as "master" and, as "slave", either every MDT expert or the order's own expert. A
 * recording is found in three steps: ask the IM service for a role's sdkAccount, hash it with the
 * room id into a stream id, and search VOD media by that stream id. invokeProcessMedia transcodes
 * one found file and records it, and getTotalVideoDuration sums the transcoded durations of the
 * given file ids.
 */
package com.eltavel.manage.consultation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltavel.config.RemoteCallAddressConfig;
import com.eltavel.dao.consultation.RtcRoomMapper;
import com.eltavel.enums.BaseStatusEnum;
import com.eltavel.enums.ReturnCodeEnum;
import com.eltavel.pojo.bo.video.CompensationMember;
import com.eltavel.pojo.bo.video.ImSession;
import com.eltavel.pojo.bo.video.Member;
import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.entity.consultation.ConsultationMdtEntity;
import com.eltavel.pojo.entity.consultation.ConsultationTranscodeVideoEntity;
import com.eltavel.pojo.entity.consultation.RtcRoomEntity;
import com.eltavel.pojo.vo.consultation.res.DoctorInfoRespVO;
import com.eltavel.remotecall.UserCenterRemote;
import com.eltavel.service.cosultation.ConsultationService;
import com.eltavel.service.cosultation.ConsultationTranscodeVideoService;
import com.eltavel.service.cosultation.RtcRoomService;
import com.eltavel.service.mdtconsultation.MdtConsultationService;
import com.eltavel.util.HttpUtils;
import com.eltavel.util.MD5Utils;
import com.eltavel.util.StringUtil;
import com.eltavel.util.UniqueKeyGenerator;
import com.ebaiyihui.framework.response.BaseResponse;
import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.vod.v20180717.VodClient;
import com.tencentcloudapi.vod.v20180717.models.DescribeMediaInfosRequest;
import com.tencentcloudapi.vod.v20180717.models.DescribeMediaInfosResponse;
import com.tencentcloudapi.vod.v20180717.models.MediaInfo;
import com.tencentcloudapi.vod.v20180717.models.MediaProcessTaskInput;
import com.tencentcloudapi.vod.v20180717.models.ProcessMediaRequest;
import com.tencentcloudapi.vod.v20180717.models.ProcessMediaResponse;
import com.tencentcloudapi.vod.v20180717.models.SearchMediaRequest;
import com.tencentcloudapi.vod.v20180717.models.SearchMediaResponse;
import com.tencentcloudapi.vod.v20180717.models.TranscodeTaskInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TRTCManage {

    private static final Logger log = LoggerFactory.getLogger(TRTCManage.class);

    @Autowired
    private UserCenterRemote userCenterRemote;
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private RtcRoomService rtcRoomService;
    @Autowired
    private RemoteCallAddressConfig remoteCallAddressConfig;
    @Autowired
    private ConsultationTranscodeVideoService consultationTranscodeVideoService;

    @Autowired
    private MdtConsultationService mdtConsultationService;
    @Autowired
    private RtcRoomMapper rtcRoomMapper;
    /**
     * Used together with vodProtocol to build the HttpProfile for every VodClient this class
     * creates; each VOD call builds its own client.
     */
    @Value("${tencent.vod.endpoint}")
    private String vodEndpoint;
    @Value("${tencent.vod.protocol}")
    private String vodProtocol;

    /**
     * The one piece of mutable state shared by all callers of this bean. createRoomId holds it
     * around its select-then-insert on the room id, so concurrent calls in this process that get
     * the same roomNum do not both insert.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * 创建房间号
     */
    private String createTRTCRoom(Long orderId) {
        // An empty string is the failure result. Callers test it with StringUtil, so a missing
        // order or a failed remote call means no room row is written.
        String roomId = "";
        ConsultationEntity order = consultationService.queryConsultationEntityById(orderId);
        if (Objects.isNull(order)) {
            log.info("订单 orderId{}，不存在！", orderId);
            return roomId;
        }
        // The session is saved under busiCode = order id and treatmentId = order viewId.
        // getSdkAccount later looks the session up by these same two keys, so they must stay in
        // step.
        String url = new StringBuffer(remoteCallAddressConfig.getRemoteCallAddress()).append("cloud/imsys/imapi/saveimsession").toString();
        ImSession imSession = new ImSession();
        imSession.setBusiCode(order.getId().toString());
        imSession.setCreateUser("byh");
        imSession.setSaveType(true);
        List<Member> memberList = new ArrayList<>();
        //添加当前会诊医生
        Member memberDoctor = new Member();
        // The member built from order.getDoctorId() is the only one with flowType "master".
        // getSdkAccount("master") later picks its sdkAccount to build the master-side stream id.
        memberDoctor.setAppCode("EHOS_DOCTOR");
        memberDoctor.setDoctorId("1");
        memberDoctor.setPatientId("0");
        memberDoctor.setFlowType("master");
        // Each member's userId comes from one user-center lookup of a doctor id, so there is one
        // remote call per member.
        DoctorInfoRespVO doctorInfoRespVO = userCenterRemote.getUserIdByDoctorId(order.getDoctorId());
        memberDoctor.setUserId(doctorInfoRespVO.getUserId());
        memberList.add(memberDoctor);
        //添加MDT会诊专家，没有则添加订单专家
        List<ConsultationMdtEntity> mdtConsultationEntityList = mdtConsultationService.queryMdtConsultationEntityByOrderViewId(order.getViewId());
        // When MDT rows exist, each becomes a "slave" member and the order's own expertId is not
        // added. Otherwise that single expert is the slave. For example, 3 MDT rows give 4
        // members, and none gives 2.
        if (CollectionUtils.isNotEmpty(mdtConsultationEntityList)) {
            for (ConsultationMdtEntity consultationMdtEntity : mdtConsultationEntityList) {
                Member memberExpert = new Member();
                memberExpert.setAppCode("EHOS_DOCTOR");
                memberExpert.setDoctorId("1");
                memberExpert.setPatientId("0");
                memberExpert.setFlowType("slave");
                DoctorInfoRespVO expertInfoRespVO = userCenterRemote.getUserIdByDoctorId(consultationMdtEntity.getExpertId());
                memberExpert.setUserId(expertInfoRespVO.getUserId());
                memberList.add(memberExpert);
            }
        } else {
            //添加专家
            Member memberExpert = new Member();
            memberExpert.setAppCode("EHOS_DOCTOR");
            memberExpert.setDoctorId("1");
            memberExpert.setPatientId("0");
            memberExpert.setFlowType("slave");
            DoctorInfoRespVO expertInfoRespVO = userCenterRemote.getUserIdByDoctorId(order.getExpertId());
            memberExpert.setUserId(expertInfoRespVO.getUserId());
            memberList.add(memberExpert);
        }
        imSession.setMemberList(memberList);
        imSession.setTreatmentId(order.getViewId());

        log.info("订单:{}====创建房间号时的url是:{}=====参数串是:{}", order, url, JSONObject.toJSONString(imSession));
        try {
            String respData = HttpUtils.post(url, JSONObject.toJSONString(imSession));
            log.info("订单:{}创建房间号是返回的信息是:{}", orderId, respData);
            // The room number is read only when the code matches the success value, ignoring case,
            // and a data object is present. Otherwise roomId stays "". Any exception from the post
            // or from parsing is logged and also leaves "".
            if (ReturnCodeEnum.SUCCEED.getValue().equalsIgnoreCase(JSON.parseObject(respData).getString("code"))
                    && JSON.parseObject(respData).getJSONObject("data") != null) {
                roomId = JSON.parseObject(respData).getJSONObject("data").getString("roomNum");
            }
        } catch (Exception e) {
            log.error("创建房间号失败{}", e);
        }
        return roomId;
    }

    /**
     * 新增房间号
     */
    public void saveRtcRoomId(Long orderId) {
        // Creates a room only when none exists for the order's (id, type). An existing row is left
        // untouched, so repeated calls do not make new rooms.
        ConsultationEntity order = consultationService.queryConsultationEntityById(orderId);

        RtcRoomEntity room = this.getByOrderIdAndOrderType(order.getId(), order.getType());

        if (room == null) {
            String roomId = createTRTCRoom(orderId);
            RtcRoomEntity roomEntity = new RtcRoomEntity();
            roomEntity.setOrderId(orderId);
            roomEntity.setOrderType(order.getType());
            // viewId is a freshly generated key, unrelated to the room number that becomes the id.
            roomEntity.setViewId(UniqueKeyGenerator.generateViewId().toString());
            roomEntity.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
            // Nothing is stored when the IM service gave no room number. Because the room number
            // is parsed into the Long id, a non-numeric roomNum throws NumberFormatException out
            // of this method.
            if (StringUtil.isNotEmpty(roomId)) {
                log.info("===roomId==={}", roomId);
                roomEntity.setId(Long.parseLong(roomId));
                rtcRoomService.insertRtcRoom(roomEntity);
            }
        }
    }

    /**
     * 生成RtcRoom
     */
    public RtcRoomEntity createRoomId(Long orderId,Integer orderType) {
        // Unlike saveRtcRoomId, this does not look for an existing room of the order. It always
        // asks the IM service for a room and de-duplicates only by room id. It returns null when
        // no room number comes back.
        String roomId = createTRTCRoom(orderId);
        if (StringUtil.isEmpty(roomId)) {
            return null;
        }
        // 加锁，避免同一房间号重复插入
        RtcRoomEntity roomEntity = null;
        boolean locked = false;
        try {
            // Waits up to 3 seconds for the lock before the select-then-insert on the room id.
            locked = lock.tryLock(3, TimeUnit.SECONDS);
            roomEntity = rtcRoomMapper.selectById(Long.parseLong(roomId));
            // If a row with this room id already exists, that row is returned unchanged, with
            // whatever orderId and orderType it already holds.
            if (Objects.isNull(roomEntity)) {
                roomEntity = new RtcRoomEntity();
                roomEntity.setOrderId(orderId);
                roomEntity.setOrderType(orderType);
                roomEntity.setViewId(UniqueKeyGenerator.generateViewId().toString());
                roomEntity.setStatus(BaseStatusEnum.STATUS_VALID.getValue());
                roomEntity.setId(Long.parseLong(roomId));
                rtcRoomMapper.insertRtcRoom(roomEntity);
            }
        } catch (InterruptedException e) {
            log.error("创建房间加锁失败{}", e);
            // Restores the interrupt flag. roomEntity is still null at that point, so the caller
            // gets null.
            Thread.currentThread().interrupt();
        } finally {
            // Unlocks only when tryLock succeeded, because unlocking a ReentrantLock the thread
            // does not hold throws IllegalMonitorStateException.
            if (locked) {
                lock.unlock();
            }
        }
        return roomEntity;
    }

    /**
     * Used by saveRtcRoomId to check whether a room exists and by the video lookups to get the
     * room id. When it returns null, those lookups fail inside their own try blocks.
     */
    public RtcRoomEntity getByOrderIdAndOrderType(Long orderId, Integer orderType) {
        return rtcRoomService.selectByOrderIdAndOrderType(orderId, orderType);
    }

    public String getStreamId(Long roomId, String sdkAccountId) {
        // The stream id is a fixed prefix, an underscore, then the MD5 of
        // "roomId_sdkAccountId_main". For example, room 1001 and account "abc" hash the string
        // "1001_abc_main". getVedioInfoByStreamId searches VOD by exactly this value.
        return "26052" + "_" + MD5Utils.string2MD5(roomId + "_" + sdkAccountId + "_main");
    }

    /**
     * 根据视频流id获取对应的云点播信息
     */
    public SearchMediaResponse getVedioInfoByStreamId(String streamId) {

        log.info("查找视频流的id是:" + streamId);
        SearchMediaResponse mediaResponse = null;
        try {
            // A new client is built on every call from the configured endpoint and protocol, with
            // the region given below.
            Credential cred = new Credential("YOUR_SECRET_ID", "YOUR_SECRET_KEY");
            HttpProfile httpProfile = new HttpProfile();
            httpProfile.setEndpoint(vodEndpoint);
            httpProfile.setProtocol(vodProtocol);
            ClientProfile clientProfile = new ClientProfile();
            clientProfile.setHttpProfile(httpProfile);
            VodClient client = new VodClient(cred, "ap-chengdu", clientProfile);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("StreamId", streamId);
            // The request is built from JSON whose StreamId key fromJsonString maps onto the
            // request. An SDK exception leaves the result null, and in the callers that null shows
            // up as an exception caught by their own try blocks.
            SearchMediaRequest req = SearchMediaRequest.fromJsonString(jsonObject.toJSONString(), SearchMediaRequest.class);
            mediaResponse = client.SearchMedia(req);
        } catch (TencentCloudSDKException e) {
            log.error(e.getMessage(), e);
        }
        return mediaResponse;
    }


    /**
     * 获取当前用户在房间里面的sdkaccountId
     * @param flowType 角色
     */
    public String getSdkAccount(String flowType, ConsultationEntity consultationEntity) {
        String sdkAccountId = "";
        // Queries the IM session by the same busiCode and viewId-based treatmentId that
        // createTRTCRoom saved it under.
        String url = remoteCallAddressConfig.getRemoteCallAddress() + "cloud/imsys/imapi/batchgetsession";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("busiCode", consultationEntity.getId());
        List<String> treatmentIds = new ArrayList<>();
        treatmentIds.add(consultationEntity.getViewId());
        jsonObject.put("treatmentId", treatmentIds);
        log.info("获取用户sdkAccoutId请求的url是:{}====请求的参数是:{}", url, jsonObject.toJSONString());
        try {
            String dataStr = HttpUtils.post(url, jsonObject.toJSONString());
            log.info("获取用户sdkAccoutId返回的结果是:{}", dataStr);
            JSONObject resData = JSON.parseObject(dataStr);
            // Goes on only when the code equals the success value and data is non-empty. Only the
            // first session in the data array is read.
            if (resData.getString("code").equals(ReturnCodeEnum.SUCCEED.getValue()) && StringUtil.isNotEmpty(resData.getString("data"))) {
                JSONObject session = resData.getJSONArray("data").getJSONObject(0);
                String memListStr = session.getString("memberList");
                List<CompensationMember> compensationMembers = JSONArray.parseArray(memListStr, CompensationMember.class);
                if (CollectionUtils.isNotEmpty(compensationMembers)) {
                    for (CompensationMember compensationMember : compensationMembers) {
                        // The last member whose flowType equals the role wins. With several
                        // "slave" members, only the final one's sdkAccount is returned. No match
                        // or any failure leaves "".
                        if (flowType.equals(compensationMember.getFlowType())) {
                            sdkAccountId = compensationMember.getSdkAccount();
                        }
                    }
                }
            }
        } catch (IOException e) {
            log.error("getSdkAccount",e);
        } catch (ExecutionException e) {
            log.error("getSdkAccount",e);
        } catch (InterruptedException e) {
            log.error("getSdkAccount",e);
            // The interrupt status is restored so callers can observe it. The method then returns
            // the empty sdkAccountId.
            Thread.currentThread().interrupt();
        }
        return sdkAccountId;
    }


    /**
     * 根据文件id调用转码接口
     */
    private ProcessMediaResponse processMediaReq(String fileId) {
        log.info("云点播转码的文件id是:{}", fileId);
        ProcessMediaResponse resp = null;
        try {
            Credential cred = new Credential("YOUR_SECRET_ID", "YOUR_SECRET_KEY");
            HttpProfile httpProfile = new HttpProfile();
            httpProfile.setEndpoint(vodEndpoint);
            httpProfile.setProtocol(vodProtocol);
            ClientProfile clientProfile = new ClientProfile();
            clientProfile.setHttpProfile(httpProfile);
            VodClient client = new VodClient(cred, "", clientProfile);

            ProcessMediaRequest processMediaRequest = new ProcessMediaRequest();
            processMediaRequest.setFileId(fileId);

            MediaProcessTaskInput mediaProcessTaskInput = new MediaProcessTaskInput();

            // Asks for a single transcode task using template definition 20 on the given file.
            TranscodeTaskInput[] transcodeTaskInputs = new TranscodeTaskInput[1];
            TranscodeTaskInput transcodeTaskInput = new TranscodeTaskInput();
            transcodeTaskInput.setDefinition(20L);
            transcodeTaskInputs[0] = transcodeTaskInput;
            mediaProcessTaskInput.setTranscodeTaskSet(transcodeTaskInputs);
            processMediaRequest.setMediaProcessTask(mediaProcessTaskInput);

            log.info("转码拼接后的请求参数是:{}", JSONObject.toJSONString(processMediaRequest));
            // invokeProcessMedia treats a non-empty TaskId in this response as success. An SDK
            // exception leaves the result null, which it treats as failure.
            resp = client.ProcessMedia(processMediaRequest);
            log.info("视频转码腾讯返回的信息是:{}", JSON.toJSONString(resp));
        } catch (TencentCloudSDKException e) {
            log.error(e.getRequestId(),e);
        }
        return resp;
    }

    /**
     * 获取专家端和医生端视频录制文件id
     */
    private Map<String, String> getVideoFilesId(ConsultationEntity consultationEntity) {

        // The map uses key "expertVideoFileId" for the master role and "doctorVideoFileId" for the
        // slave role. Only the first media entry per side is taken.
        Map<String, String> map = new HashMap<>();

        RtcRoomEntity rtcRoomEntity = this.getByOrderIdAndOrderType(consultationEntity.getId(), consultationEntity.getType());

        //专家端videoids
        try {
            String sdkAccountId = this.getSdkAccount("master", consultationEntity);
            String expertStreamId = this.getStreamId(rtcRoomEntity.getId(), sdkAccountId);
            SearchMediaResponse expertMediaResponse = this.getVedioInfoByStreamId(expertStreamId);
            MediaInfo[] mediaInfos = expertMediaResponse.getMediaInfoSet();
            map.put("expertVideoFileId", mediaInfos[0].getFileId());
        } catch (Exception e) {
            log.error("获取专家端视频文件id异常," + e.getMessage(),e);
        }

        //医生端videoids
        try {
            String sdkAccountId = this.getSdkAccount("slave", consultationEntity);
            String doctorStreamId = this.getStreamId(rtcRoomEntity.getId(), sdkAccountId);
            SearchMediaResponse doctorMediaResponse = this.getVedioInfoByStreamId(doctorStreamId);
            MediaInfo[] mediaInfos = doctorMediaResponse.getMediaInfoSet();
            map.put("doctorVideoFileId", mediaInfos[0].getFileId());
        } catch (Exception e) {
            log.error("获取医生端视频文件id异常" + e.getMessage(),e);
        }

        return map;
    }

    /**
     * 点播转码业务逻辑
     * 优先转码专家端视频文件，没有则转码医生端视频文件
     */
    public BaseResponse<String> invokeProcessMedia(ConsultationEntity consultationEntity) {

        //获取视频文件id
        Map<String, String> map = this.getVideoFilesId(consultationEntity);

        ProcessMediaResponse processMediaResponse = null;
        ConsultationTranscodeVideoEntity videoEntity = new ConsultationTranscodeVideoEntity();
        videoEntity.setStatus(BaseStatusEnum.STATUS_VALID.getValue());

        // The master-side file takes priority. The slave-side file is used only when the master
        // key is absent or empty. Each call submits exactly one file, and with neither key it
        // returns an error without calling VOD.
        if (!map.isEmpty() && StringUtil.isNotEmpty(map.get("expertVideoFileId"))) {
            // The file id is set before the request, but the entity is stored only after a task id
            // comes back.
            videoEntity.setFileId(map.get("expertVideoFileId"));
            processMediaResponse = this.processMediaReq(map.get("expertVideoFileId"));
        } else if (!map.isEmpty() && StringUtil.isNotEmpty(map.get("doctorVideoFileId"))) {
            videoEntity.setFileId(map.get("doctorVideoFileId"));
            processMediaResponse = this.processMediaReq(map.get("doctorVideoFileId"));
        } else {
            return BaseResponse.error("视频文件不存在，转码失败!");
        }

        // A transcode record is inserted only when the response carries a task id. The success
        // message tells the caller to check back later, because the task id shows only that the
        // transcode request was accepted.
        if (processMediaResponse != null && StringUtil.isNotEmpty(processMediaResponse.getTaskId())) {
            videoEntity.setOrderViewId(consultationEntity.getViewId());
            videoEntity.setOrderType(consultationEntity.getType());
            consultationTranscodeVideoService.insert(videoEntity);
            return BaseResponse.success("转码成功，请稍后查看");
        }

        return BaseResponse.error("转码请求失败");
    }

    /**
     * 获取医生端和专家端的视频录制文件
     */
    public Map<String, List<String>> getAllVideoFileIds(ConsultationEntity consultationEntity) {
        // Works like getVideoFilesId but collects every matching media file id per side instead of
        // only the first.
        Map<String, List<String>> map = new HashMap<>();
        RtcRoomEntity rtcRoomEntity = this.getByOrderIdAndOrderType(consultationEntity.getId(), consultationEntity.getType());
        log.info("==========rtcRoomEntity:{}", rtcRoomEntity);
        List<String> expertFileIds = new ArrayList<>();
        List<String> doctorFileIds = new ArrayList<>();
        try {
            //专家端videoids
            String sdkAccountId = this.getSdkAccount("master", consultationEntity);
            log.info("==========sdkAccountId:{}", sdkAccountId);
            String expertStreamId = this.getStreamId(rtcRoomEntity.getId(), sdkAccountId);
            log.info("==========expertStreamId:{}", expertStreamId);
            SearchMediaResponse expertMediaResponse = this.getVedioInfoByStreamId(expertStreamId);
            log.info("==========expertMediaResponse:{}", expertMediaResponse);
            MediaInfo[] mediaInfos = expertMediaResponse.getMediaInfoSet();
            log.info("==========mediaInfos:{}", mediaInfos);
            // A side whose lookup throws is left out of the map. A search that returns an empty
            // media set still stores that side's key with an empty list.
            for (MediaInfo mediaInfo : mediaInfos) {
                expertFileIds.add(mediaInfo.getFileId());
            }
            log.info("==========expertFileIds:{}", expertFileIds);
            map.put("expertVideoFileId", expertFileIds);
        } catch (Exception e) {
            log.error("获取专家端视频文件id异常," + e.getMessage(),e);
        }

        try {
            //医生端videoids
            String sdkAccountId = this.getSdkAccount("slave", consultationEntity);
            log.info("==========sdkAccountId:{}", sdkAccountId);
            String doctorStreamId = this.getStreamId(rtcRoomEntity.getId(), sdkAccountId);
            log.info("==========doctorStreamId:{}", doctorStreamId);
            SearchMediaResponse doctorMediaResponse = this.getVedioInfoByStreamId(doctorStreamId);
            log.info("==========doctorMediaResponse:{}", doctorMediaResponse);
            MediaInfo[] mediaInfos = doctorMediaResponse.getMediaInfoSet();
            log.info("==========mediaInfos:{}", mediaInfos);
            for (MediaInfo mediaInfo : mediaInfos) {
                doctorFileIds.add(mediaInfo.getFileId());
            }
            log.info("==========doctorFileIds:{}", doctorFileIds);
            map.put("doctorVideoFileId", doctorFileIds);
        } catch (Exception e) {
            log.error("获取医生端视频文件id异常" + e.getMessage(),e);
        }
        return map;
    }

    /**
     * 获取当前订单录制总时长
     */
    public Long getTotalVideoDuration(List<String> fileIds){
        // Starts at 0 and stays 0 when the SDK call throws, because the exception comes before any
        // summing.
        Long totalDuration=0L;
        try {
            Credential cred = new Credential("YOUR_SECRET_ID", "YOUR_SECRET_KEY");
            HttpProfile httpProfile = new HttpProfile();
            httpProfile.setEndpoint(vodEndpoint);
            httpProfile.setProtocol(vodProtocol);
            ClientProfile clientProfile = new ClientProfile();
            clientProfile.setHttpProfile(httpProfile);
            // One DescribeMediaInfos call covers every file id in the list.
            VodClient client = new VodClient(cred, "ap-beijing", clientProfile);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FileIds", fileIds);
            DescribeMediaInfosRequest req = DescribeMediaInfosRequest.fromJsonString(jsonObject.toJSONString(), DescribeMediaInfosRequest.class);
            DescribeMediaInfosResponse resp = client.DescribeMediaInfos(req);
            MediaInfo[] mediaInfos = resp.getMediaInfoSet();
            // A null media set returns 0 instead of failing.
            if(mediaInfos != null){
                for (MediaInfo mediaInfo : mediaInfos) {
                    // Only the first transcode entry of each file is counted. A file with no
                    // TranscodeInfo or an empty set is not transcoded yet and is skipped. Each
                    // duration is truncated before summing, e.g. 12.9 + 30.4 adds 12 + 30 = 42. A
                    // null duration counts as 0.
                    if (mediaInfo.getTranscodeInfo() == null || ArrayUtils.isEmpty(mediaInfo.getTranscodeInfo().getTranscodeSet())) {
                        continue;
                    }
                    Float perDuration = mediaInfo.getTranscodeInfo().getTranscodeSet()[0].getDuration();
                    totalDuration = totalDuration + (perDuration == null ? 0L : perDuration.longValue());
                }
            }
        } catch (TencentCloudSDKException e) {
            log.error(e.getMessage(),e);
        }
        return totalDuration;
    }
}
