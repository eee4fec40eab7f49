/*
 * Sets up the chat groups and notifications for a consultation order between the requesting doctor
 * and one expert, or several experts on multidisciplinary sub-orders. Each create method gathers
 * the parties' profiles through remoteManage and, for the iRongCloudGroupInfoClient path, a
 * patient summary card. The card comes either from the dynamic medical record or from the stored
 * case record. The create methods send one create request, save the returned group id on the order
 * through consultationService, and report the outcome in a String map. The push methods address
 * the order by its view id and a fixed business code, send a card and an invitation through
 * imPushMsgApiClient, then notify experts' apps through pushInfoManagerUtils, using fillExtraMap
 * and getAppCode for the payload and target app.
 */
package com.eltavel.service.impl.consultation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltavel.chat.api.pojo.UserRongCloudAssociationEntity;
import com.eltavel.chat.api.vo.RongCloudOrderGroupVo;
import com.eltavel.chat.api.vo.RongCloudUserIdVo;
import com.eltavel.constants.ConsultationConstant;
import com.eltavel.enums.HxgyPushCenterEnum;
import com.eltavel.enums.HxgyPushCodeIntegerEnum;
import com.eltavel.enums.OrderTypeEnum;
import com.eltavel.enums.ReturnCodeEnum;
import com.eltavel.feign.IMGroupApiClient;
import com.eltavel.feign.IMPushMsgApiClient;
import com.eltavel.feign.IRongCloudGroupInfoClient;
import com.eltavel.feign.IRongUserClient;
import com.eltavel.feign.IhospitalApiClient;
import com.eltavel.manage.consultation.RemoteManage;
import com.eltavel.pojo.bo.YouMengPushDataBo;
import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.entity.consultation.ConsultationExtendEntity;
import com.eltavel.pojo.entity.consultation.ConsultationMdtEntity;
import com.eltavel.pojo.entity.patient.PatientCaseInfoEntity;
import com.eltavel.pojo.vo.ImMessageVo;
import com.eltavel.pojo.vo.consultation.res.DoctorInfoRespVO;
import com.eltavel.pojo.vo.consultation.res.PatientInfoRespVO;
import com.eltavel.pojo.vo.patient.PatientCaseInfoVO;
import com.eltavel.remotecall.PatientInfoRemote;
import com.eltavel.remotecall.UserCenterRemote;
import com.eltavel.service.cosultation.CommonService;
import com.eltavel.service.cosultation.ConsultationExtendService;
import com.eltavel.service.cosultation.ConsultationService;
import com.eltavel.service.mdtconsultation.MdtConsultationService;
import com.eltavel.service.patient.PatientCaseInfoService;
import com.eltavel.util.JSONUtil;
import com.eltavel.util.PushInfoManagerUtils;
import com.eltavel.util.StringUtil;
import com.doctoruser.api.pojo.dto.BaseDTO;
import com.doctoruser.api.pojo.vo.basedata.doctor.DoctorEntityInfoVO;
import com.ebaiyihui.framework.response.BaseResponse;
import com.ebaiyihui.sysinfocloudclient.PatientDynamicMedicalClient;
import com.ebaiyihui.sysinfocloudcommon.vo.medical.PatientDynamicMedicalEntityVo;
import com.ebaiyihui.sysinfocloudcommon.vo.medical.PatientDynamicMedicalIdVo;
import com.hxgy.im.pojo.IMGroupDestroyVO;
import com.hxgy.im.pojo.vo.AccountVO;
import com.hxgy.im.pojo.vo.IMCreatGroupMemVO;
import com.hxgy.im.pojo.vo.IMCreatGroupReqVO;
import com.hxgy.im.pojo.vo.IMCreateGroupRspVO;
import com.hxgy.im.pojo.vo.ImGroup;
import com.hxgy.im.pojo.vo.PushGroupMsgDataVO;
import com.hxgy.im.pojo.vo.PushGroupMsgReqVO;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only state is its injected collaborators and a constant, so calls do not
 * affect one another; each call looks up every party afresh, and each call to a create method
 * sends a new create request to the remote group service.
 */
@Service
public class CommonServiceImpl implements CommonService {
    private static final Logger log = LoggerFactory.getLogger(CommonServiceImpl.class);
    @Autowired
    private ConsultationService consultationService;
    @Autowired
    private ConsultationExtendService consultationExtendService;
    @Autowired
    private RemoteManage remoteManage;
    @Autowired
    private IRongUserClient iRongUserClient;
    @Autowired
    private PatientInfoRemote patientInfoRemote;
    @Autowired
    private PatientCaseInfoService patientCaseInfoService;
    @Autowired
    private IRongCloudGroupInfoClient iRongCloudGroupInfoClient;
    @Autowired
    private IMGroupApiClient imGroupApiClient;
    @Autowired
    private IMPushMsgApiClient imPushMsgApiClient;
    @Autowired
    private IhospitalApiClient ihospitalApiClient;
    @Autowired
    private UserCenterRemote userCenterRemote;
    @Autowired
    private PushInfoManagerUtils pushInfoManagerUtils;
    @Autowired
    private PatientDynamicMedicalClient patientDynamicMedicalClient;
    @Autowired
    private MdtConsultationService mdtConsultationService;


    /**
     * Date pattern for parsing patient birthdates.
     */
    private static final String BIRTHDATE_FORMAT = "yyyy-MM-dd";


    /**
     * Loads the order by id, builds a RongCloudOrderGroupVo with a patient card, group name,
     * invitation text and a two-entry member list, asks iRongCloudGroupInfoClient to create the
     * group, then saves the group id. The map holds "msg" and "groupId" on success, only an error
     * "msg" when the order is missing or the save changes no rows, and nothing at all when the
     * create call fails or returns a non-success code.
     */
    @Override
    public Map<String, String> creatRongCloudGroup(Long orderId) {
        HashMap<String, String> map = new HashMap<>();
        ConsultationEntity consultationEntity = consultationService.queryConsultationEntityById(orderId);
        // A missing order ends the call before any remote lookup, with only the not-found message
        // in the map.
        if (consultationEntity == null) {
            map.put("msg", "订单不存在");
            return map;
        }
        RongCloudOrderGroupVo rongCloudOrderGroupVo = new RongCloudOrderGroupVo();
        // The group is tied to the order's public view id, not its numeric id; the numeric id is
        // only used later to save the group id.
        rongCloudOrderGroupVo.setOrderUuid(consultationEntity.getViewId());
        Integer orderType = consultationEntity.getType();
        String orderTypeName = "";
        // The type word used in the group name and invitation is chosen here: video orders get the
        // TYPE_VEDIO display, or TYPE_TWO_VEDIO when applicationChannels equals the second-opinion
        // hybrid constant; picture-and-text orders follow the same rule with the TUWEN pair. Any
        // other type leaves the word empty, so the name and invitation are built without it.
        if (orderType.intValue() == OrderTypeEnum.TYPE_VEDIO.getValue().intValue()) {
            orderTypeName = OrderTypeEnum.TYPE_VEDIO.getDisplay();
            //判断是否是二次诊疗
            if (consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()) {
                orderTypeName = OrderTypeEnum.TYPE_TWO_VEDIO.getDisplay();
            }

        } else if (orderType.intValue() == OrderTypeEnum.TYPE_TUWEN.getValue().intValue()) {
            orderTypeName = OrderTypeEnum.TYPE_TUWEN.getDisplay();
            if (consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()) {
                orderTypeName = OrderTypeEnum.TYPE_TWO_TUWEN.getDisplay();
            }
        }
        List<RongCloudUserIdVo> list = new ArrayList<>();
        // 患者信息
        PatientInfoRespVO patientInfoRespVO = patientInfoRemote.getPatientInfoById(consultationEntity.getPatientId(), consultationEntity.getDoctorHospitalId());

        // The dynamic record is used only when dynamicId is non-empty and longer than 10
        // characters; an id of exactly 10 characters, or an empty one, falls through to the case
        // record looked up by caseId.
        if (StringUtil.isNotEmpty(consultationEntity.getDynamicId()) && consultationEntity.getDynamicId().length() > 10) {
            String medicalDetail = "";
            String mainSuit = "";
            String primaryDiagno = "";
            PatientDynamicMedicalIdVo patientDynamicMedicalIdVo = new PatientDynamicMedicalIdVo();
            patientDynamicMedicalIdVo.setId(consultationEntity.getDynamicId());
            BaseResponse<PatientDynamicMedicalEntityVo> response = patientDynamicMedicalClient.getMedicalInfoById(patientDynamicMedicalIdVo);
            // Only a success code with non-null data fills medicalDetail; otherwise it stays empty
            // and the chief complaint and diagnosis sent on the card stay empty strings.
            if (response.getCode().equals(ReturnCodeEnum.SUCCEED.getValue()) && response.getData() != null) {
                medicalDetail = response.getData().getMedicalDetail();
            }
            // If parsing yields null the guard below swaps in an empty key set, so the loop does
            // nothing; keys other than mainSuit and primaryDiagno are ignored, and values are
            // taken with toString, so a numeric value becomes its text form.
            JSONObject json = JSONObject.parseObject(medicalDetail);
            Set<String> sets = json == null ? new HashSet<>() : json.keySet();
            for (String str : sets) {
                if (str.equals("mainSuit")) {
                    mainSuit = json.get(str).toString();
                }
                if (str.equals("primaryDiagno")) {
                    primaryDiagno = json.get(str).toString();
                }
            }

            // Both branches build the card with the same six keys, so whoever reads diagMessage
            // sees one shape whatever the source: pDiaSex falls back to 0 when gender is unknown
            // and pDiaTime is the order's creation time.
            JSONObject jsonObject = new JSONObject();
            String pDiaName = patientInfoRespVO.getName() == null ? "" : patientInfoRespVO.getName();
            jsonObject.put("pDiaName", pDiaName);
            Integer pDiaSex = patientInfoRespVO.getGender() == null ? 0 : patientInfoRespVO.getGender();
            jsonObject.put("pDiaSex", pDiaSex);
            String patientBir = patientInfoRespVO.getBirthdate();
            Long age = 0L;
            if (StringUtil.isNotEmpty(patientBir)) {
                // The birthdate must match BIRTHDATE_FORMAT exactly. A four-digit year with two-digit
                // month and day parses; any other shape makes DateTimeFormatter throw.
                // YEARS.between counts only whole years, so a check made one day before the 24th
                // birthday gives 23.
                LocalDate birthday = LocalDate.from(DateTimeFormatter.ofPattern(BIRTHDATE_FORMAT).parse(patientInfoRespVO.getBirthdate()));
                LocalDate today = LocalDate.now();
                age = ChronoUnit.YEARS.between(birthday, today);
            }
            // Age stays 0 when no birthdate is present, so a card age of 0 can mean either an
            // infant or an unknown birthdate.
            jsonObject.put("pDiaAge", age);
            //时间
            jsonObject.put("pDiaTime", consultationEntity.getCreateTime());

            //主诉
            jsonObject.put("pDiaTimeChieCom", mainSuit);
            //诊断
            jsonObject.put("pDiaDesc", primaryDiagno);
            rongCloudOrderGroupVo.setDiagMessage(jsonObject.toJSONString());

        } else {
            // In the case-record branch the card is attached only when both the patient and the
            // case record are found; otherwise diagMessage is never set on the request.
            PatientCaseInfoEntity patientCaseInfoEntity = patientCaseInfoService.selectPatientCaseInfoById(consultationEntity.getCaseId());
            if (patientInfoRespVO != null && patientCaseInfoEntity != null) {
                JSONObject jsonObject = new JSONObject();
                String pDiaName = patientInfoRespVO.getName() == null ? "" : patientInfoRespVO.getName();
                jsonObject.put("pDiaName", pDiaName);
                Integer pDiaSex = patientInfoRespVO.getGender() == null ? 0 : patientInfoRespVO.getGender();
                jsonObject.put("pDiaSex", pDiaSex);
                String patientBir = patientInfoRespVO.getBirthdate();
                Long age = 0L;
                if (StringUtil.isNotEmpty(patientBir)) {
                    LocalDate birthday = LocalDate.from(DateTimeFormatter.ofPattern(BIRTHDATE_FORMAT).parse(patientInfoRespVO.getBirthdate()));
                    LocalDate today = LocalDate.now();
                    age = ChronoUnit.YEARS.between(birthday, today);
                }
                jsonObject.put("pDiaAge", age);
                //时间
                jsonObject.put("pDiaTime", consultationEntity.getCreateTime());
                //主诉
                String pDiaTimeChieCom = patientCaseInfoEntity.getMainSuit() == null ? "" : patientCaseInfoEntity.getMainSuit();
                jsonObject.put("pDiaTimeChieCom", pDiaTimeChieCom);
                //诊断
                String primaryDiagno = patientCaseInfoEntity.getPrimaryDiagno() == null ? "" : patientCaseInfoEntity.getPrimaryDiagno();
                jsonObject.put("pDiaDesc", primaryDiagno);
                rongCloudOrderGroupVo.setDiagMessage(jsonObject.toJSONString());
            }
        }


        // The expert entry is filled only when an association with a rongCloudId exists, but it is
        // added either way, so the list always has exactly two entries: the expert at index 0 and
        // the requesting doctor at index 1.
        RongCloudUserIdVo expertRongCloudUserIdVo = new RongCloudUserIdVo();
        DoctorEntityInfoVO expertDetailInfoEntity = remoteManage.getDoctorDetailById(consultationEntity.getExpertId());
        UserRongCloudAssociationEntity expertRongCloudAssociationEntity = iRongUserClient.getUserRongCloudAssociationListByUserId(consultationEntity.getExpertId()).getData();
        if (expertRongCloudAssociationEntity != null) {
            // Type, id, portrait and name come from the doctor profile, while only the rongCloudId
            // comes from the association lookup.
            expertRongCloudUserIdVo.setUserType(expertDetailInfoEntity.getDoctorType());
            expertRongCloudUserIdVo.setRongCloudId(expertRongCloudAssociationEntity.getRongCloudId());
            expertRongCloudUserIdVo.setUserId(expertDetailInfoEntity.getId().toString());
            expertRongCloudUserIdVo.setHeadImageUrl(expertDetailInfoEntity.getHeadPortrait());
            expertRongCloudUserIdVo.setUserName(expertDetailInfoEntity.getName());
        }
        list.add(expertRongCloudUserIdVo);

        RongCloudUserIdVo doctorRongCloudUserIdVo = new RongCloudUserIdVo();
        DoctorEntityInfoVO doctorDetailInfoEntity = remoteManage.getDoctorDetailById(consultationEntity.getDoctorId());

        // When the requesting doctor's profile is missing, no login user, group name or invitation
        // is set and the doctor entry added below stays empty, but the create request is still
        // sent.
        if (doctorDetailInfoEntity != null) {
            rongCloudOrderGroupVo.setLoginUserId(doctorDetailInfoEntity.getId().toString());
            rongCloudOrderGroupVo.setLoginUserType(doctorDetailInfoEntity.getDoctorType());
            UserRongCloudAssociationEntity doctorRongCloudAssociationEntity = iRongUserClient.getUserRongCloudAssociationListByUserId(consultationEntity.getDoctorId()).getData();
            // An empty entity stands in for a missing association so the reads below need no null
            // checks; the login and member rongCloudId then carry whatever that empty entity
            // holds.
            if (doctorRongCloudAssociationEntity == null) {
                doctorRongCloudAssociationEntity = new UserRongCloudAssociationEntity();
            }
            log.info("=====取到审核的融云id====doctorRongCloudId："+doctorRongCloudAssociationEntity.getRongCloudId());
            rongCloudOrderGroupVo.setRongLoginUserId(doctorRongCloudAssociationEntity.getRongCloudId());

            // The name joins doctor name, a one-character joiner, expert name, another
            // one-character joiner, the type word and a three-character suffix, then keeps at most
            // 15 UTF-16 chars. For example, names of 3 characters each with a 4-character type
            // word give 3+1+3+1+4+3 = 15 and stay whole; a 5-character type word gives 16, and
            // substring(0, 15) drops the suffix's last character.
            String name = doctorDetailInfoEntity.getName() + "和" + expertDetailInfoEntity.getName() + "的" + orderTypeName + "会诊室";
            if (name.length() > 15) {
                name = name.substring(0, 15);
            }
            //群名称
            rongCloudOrderGroupVo.setName(name);
            //群消息
            rongCloudOrderGroupVo.setInviteMessage(doctorDetailInfoEntity.getName() + "医生邀请您参与本次" + orderTypeName + "您是否同意?");

            doctorRongCloudUserIdVo.setUserId(doctorDetailInfoEntity.getId().toString());
            doctorRongCloudUserIdVo.setHeadImageUrl(doctorDetailInfoEntity.getHeadPortrait());
            doctorRongCloudUserIdVo.setUserType(doctorDetailInfoEntity.getDoctorType());
            doctorRongCloudUserIdVo.setRongCloudId(doctorRongCloudAssociationEntity.getRongCloudId());
            doctorRongCloudUserIdVo.setUserName(doctorDetailInfoEntity.getName());

        }
        list.add(doctorRongCloudUserIdVo);
        rongCloudOrderGroupVo.setRongCloudUserIdVoList(list);
        log.info("创建时传入的值是:" + rongCloudOrderGroupVo.toString());
        // On success the response data is taken as the new group id; the id is only saved, never
        // checked for emptiness.
        BaseResponse baseResponse = iRongCloudGroupInfoClient.createOrderGroup(rongCloudOrderGroupVo);
        if (baseResponse != null && baseResponse.getCode().equals(ReturnCodeEnum.SUCCEED.getValue())) {
            String groupId = (String) baseResponse.getData();
            // The save returns the affected row count; 0 means the group already exists on the
            // remote side but the order does not reference it, and the error message carries the
            // order id for tracing.
            int i = consultationService.saveConsultationGroupIdByOrderId(orderId, groupId);
            if (i > 0) {
                map.put("groupId", groupId);
                map.put("msg", "success");
                return map;
            } else {
                map.put("msg", "订单服务错误:保存groupId失败,订单id" + orderId);
                return map;
            }
        }
        return map;
    }

    /**
     * Same flow as creatRongCloudGroup but for an order already in hand, saving the group id under
     * consultationEntity.getId(). Here the medical detail is parsed only after a successful
     * lookup, a failed save is also logged, and the outgoing request is not logged.
     */
    @Override
    public Map<String, String> creatRongCloudGroupTwo(ConsultationEntity consultationEntity, PatientCaseInfoVO patientCaseInfoVO) {
        HashMap<String, String> map = new HashMap<>();
        // A null order returns only the not-found message, without any remote call.
        if (consultationEntity == null) {
            map.put("msg", "订单不存在");
            return map;
        }
        RongCloudOrderGroupVo rongCloudOrderGroupVo = new RongCloudOrderGroupVo();
        rongCloudOrderGroupVo.setOrderUuid(consultationEntity.getViewId());
        Integer orderType = consultationEntity.getType();
        String orderTypeName = "";
        if (orderType.intValue() == OrderTypeEnum.TYPE_VEDIO.getValue().intValue()) {
            orderTypeName = OrderTypeEnum.TYPE_VEDIO.getDisplay();
            //判断是否是二次诊疗
            if (consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()) {
                orderTypeName = OrderTypeEnum.TYPE_TWO_VEDIO.getDisplay();
            }

        } else if (orderType.intValue() == OrderTypeEnum.TYPE_TUWEN.getValue().intValue()) {
            orderTypeName = OrderTypeEnum.TYPE_TUWEN.getDisplay();
            if (consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()) {
                orderTypeName = OrderTypeEnum.TYPE_TWO_TUWEN.getDisplay();
            }
        }
        List<RongCloudUserIdVo> list = new ArrayList<>();
        // 患者信息
        PatientInfoRespVO patientInfoRespVO = patientInfoRemote.getPatientInfoById(consultationEntity.getPatientId(), consultationEntity.getDoctorHospitalId());

        // These three variables live at method scope here, so the case-record branch below has to
        // name its diagnosis variable differently to avoid clashing with primaryDiagno.
        String medicalDetail = "";
        String mainSuit = "";
        String primaryDiagno = "";
        // Same rule as the first create method: a dynamicId longer than 10 characters selects the
        // dynamic record, anything else the case record.
        if (StringUtil.isNotEmpty(consultationEntity.getDynamicId()) && consultationEntity.getDynamicId().length() > 10) {
            PatientDynamicMedicalIdVo patientDynamicMedicalIdVo = new PatientDynamicMedicalIdVo();
            patientDynamicMedicalIdVo.setId(consultationEntity.getDynamicId());
            BaseResponse<PatientDynamicMedicalEntityVo> response = patientDynamicMedicalClient.getMedicalInfoById(patientDynamicMedicalIdVo);
            // Parsing happens only inside the success check, so a failed lookup leaves mainSuit
            // and primaryDiagno empty without touching the parser.
            if (response.getCode().equals(ReturnCodeEnum.SUCCEED.getValue()) && response.getData() != null) {
                medicalDetail = response.getData().getMedicalDetail();

                JSONObject json = JSONObject.parseObject(medicalDetail);
                Set<String> sets = json == null ? new HashSet<>() : json.keySet();
                for (String str : sets) {
                    if (str.equals("mainSuit")) {
                        mainSuit = json.get(str).toString();
                    }
                    if (str.equals("primaryDiagno")) {
                        primaryDiagno = json.get(str).toString();
                    }
                }
            }

            // The card is built even when the record lookup failed, with empty chief complaint and
            // diagnosis but the patient's name, sex and age filled in.
            JSONObject jsonObject = new JSONObject();
            String pDiaName = patientInfoRespVO.getName() == null ? "" : patientInfoRespVO.getName();
            jsonObject.put("pDiaName", pDiaName);
            Integer pDiaSex = patientInfoRespVO.getGender() == null ? 0 : patientInfoRespVO.getGender();
            jsonObject.put("pDiaSex", pDiaSex);
            String patientBir = patientInfoRespVO.getBirthdate();
            Long age = 0L;
            if (StringUtil.isNotEmpty(patientBir)) {
                LocalDate birthday = LocalDate.from(DateTimeFormatter.ofPattern(BIRTHDATE_FORMAT).parse(patientInfoRespVO.getBirthdate()));
                LocalDate today = LocalDate.now();
                age = ChronoUnit.YEARS.between(birthday, today);
            }
            jsonObject.put("pDiaAge", age);
            //时间
            jsonObject.put("pDiaTime", consultationEntity.getCreateTime());
            //主诉
            jsonObject.put("pDiaTimeChieCom", mainSuit);
            //诊断
            jsonObject.put("pDiaDesc", primaryDiagno);
            rongCloudOrderGroupVo.setDiagMessage(jsonObject.toJSONString());

        } else {
            // Without both patient and case record the request goes out with no diagMessage, as in
            // creatRongCloudGroup.
            PatientCaseInfoEntity patientCaseInfoEntity = patientCaseInfoService.selectPatientCaseInfoById(consultationEntity.getCaseId());
            if (patientInfoRespVO != null && patientCaseInfoEntity != null) {
                JSONObject jsonObject = new JSONObject();
                String pDiaName = patientInfoRespVO.getName() == null ? "" : patientInfoRespVO.getName();
                jsonObject.put("pDiaName", pDiaName);
                Integer pDiaSex = patientInfoRespVO.getGender() == null ? 0 : patientInfoRespVO.getGender();
                jsonObject.put("pDiaSex", pDiaSex);
                String patientBir = patientInfoRespVO.getBirthdate();
                Long age = 0L;
                if (StringUtil.isNotEmpty(patientBir)) {
                    LocalDate birthday = LocalDate.from(DateTimeFormatter.ofPattern(BIRTHDATE_FORMAT).parse(patientInfoRespVO.getBirthdate()));
                    LocalDate today = LocalDate.now();
                    age = ChronoUnit.YEARS.between(birthday, today);
                }
                jsonObject.put("pDiaAge", age);
                //时间
                jsonObject.put("pDiaTime", consultationEntity.getCreateTime());
                //主诉
                String pDiaTimeChieCom = patientCaseInfoEntity.getMainSuit() == null ? "" : patientCaseInfoEntity.getMainSuit();
                jsonObject.put("pDiaTimeChieCom", pDiaTimeChieCom);
                //诊断
                String casePrimaryDiagno = patientCaseInfoEntity.getPrimaryDiagno() == null ? "" : patientCaseInfoEntity.getPrimaryDiagno();
                jsonObject.put("pDiaDesc", casePrimaryDiagno);
                rongCloudOrderGroupVo.setDiagMessage(jsonObject.toJSONString());
            }
        }


        // Same two-entry member list as the first create method: the expert at index 0, filled
        // only with an association, and the requesting doctor at index 1.
        RongCloudUserIdVo expertRongCloudUserIdVo = new RongCloudUserIdVo();
        DoctorEntityInfoVO expertDetailInfoEntity = remoteManage.getDoctorDetailById(consultationEntity.getExpertId());
        UserRongCloudAssociationEntity expertRongCloudAssociationEntity = iRongUserClient.getUserRongCloudAssociationListByUserId(consultationEntity.getExpertId()).getData();
        if (expertRongCloudAssociationEntity != null) {
            expertRongCloudUserIdVo.setUserType(expertDetailInfoEntity.getDoctorType());
            expertRongCloudUserIdVo.setRongCloudId(expertRongCloudAssociationEntity.getRongCloudId());
            expertRongCloudUserIdVo.setUserId(expertDetailInfoEntity.getId().toString());
            expertRongCloudUserIdVo.setHeadImageUrl(expertDetailInfoEntity.getHeadPortrait());
            expertRongCloudUserIdVo.setUserName(expertDetailInfoEntity.getName());
        }
        list.add(expertRongCloudUserIdVo);

        RongCloudUserIdVo doctorRongCloudUserIdVo = new RongCloudUserIdVo();
        DoctorEntityInfoVO doctorDetailInfoEntity = remoteManage.getDoctorDetailById(consultationEntity.getDoctorId());

        if (doctorDetailInfoEntity != null) {
            rongCloudOrderGroupVo.setLoginUserId(doctorDetailInfoEntity.getId().toString());
            rongCloudOrderGroupVo.setLoginUserType(doctorDetailInfoEntity.getDoctorType());
            UserRongCloudAssociationEntity doctorRongCloudAssociationEntity = iRongUserClient.getUserRongCloudAssociationListByUserId(consultationEntity.getDoctorId()).getData();
            if (doctorRongCloudAssociationEntity == null) {
                doctorRongCloudAssociationEntity = new UserRongCloudAssociationEntity();
            }
            rongCloudOrderGroupVo.setRongLoginUserId(doctorRongCloudAssociationEntity.getRongCloudId());
            // Same 15-character cap on the group name as in creatRongCloudGroup, applied to the
            // same parts.
            String name = doctorDetailInfoEntity.getName() + "和" + expertDetailInfoEntity.getName() + "的" + orderTypeName + "会诊室";
            if (name.length() > 15) {
                name = name.substring(0, 15);
            }
            //群名称
            rongCloudOrderGroupVo.setName(name);
            //群消息
            rongCloudOrderGroupVo.setInviteMessage(doctorDetailInfoEntity.getName() + "医生邀请您参与本次" + orderTypeName + "您是否同意?");

            doctorRongCloudUserIdVo.setUserId(doctorDetailInfoEntity.getId().toString());
            doctorRongCloudUserIdVo.setHeadImageUrl(doctorDetailInfoEntity.getHeadPortrait());
            doctorRongCloudUserIdVo.setUserType(doctorDetailInfoEntity.getDoctorType());
            doctorRongCloudUserIdVo.setRongCloudId(doctorRongCloudAssociationEntity.getRongCloudId());
            doctorRongCloudUserIdVo.setUserName(doctorDetailInfoEntity.getName());

        }
        list.add(doctorRongCloudUserIdVo);
        rongCloudOrderGroupVo.setRongCloudUserIdVoList(list);
        BaseResponse baseResponse = iRongCloudGroupInfoClient.createOrderGroup(rongCloudOrderGroupVo);
        // A null or non-success response returns an empty map; callers must treat a missing "msg"
        // as a failed create, since only the save step writes an error message.
        if (baseResponse != null && baseResponse.getCode().equals(ReturnCodeEnum.SUCCEED.getValue())) {
            String groupId = (String) baseResponse.getData();
            int i = consultationService.saveConsultationGroupIdByOrderId(consultationEntity.getId(), groupId);
            if (i > 0) {
                map.put("groupId", groupId);
                map.put("msg", "success");
                return map;
            } else {
                log.error("保存groupId失败=========" + "订单id:" + consultationEntity.getId());
                map.put("msg", "订单服务错误:保存groupId失败,订单id" + consultationEntity.getId());
                return map;
            }
        }
        return map;
    }


    /**
     * Creates an IM group whose two members are the requesting doctor and the expert, sends no
     * patient data, and saves the returned group id with a fixed logo address on the order. The
     * result map follows the same convention as the other create methods: success keys, a
     * save-error message, or empty when the create call fails.
     */
    @Override
    public Map<String, String> tencentCreatRongCloudGroup(ConsultationEntity consultationEntity) {
        log.info("==================腾讯IM创建群组====================");
        Map<String, String> map = new HashMap<>();
        // Each party's IM user id is looked up with that party's own hospital id, while display
        // names are taken directly from the order.
        DoctorInfoRespVO doctorInfo = remoteManage.getDoctorDetailByIdAndHosId(consultationEntity.getDoctorId(), consultationEntity.getDoctorHospitalId());
        DoctorInfoRespVO expertInfo = remoteManage.getDoctorDetailByIdAndHosId(consultationEntity.getExpertId(), consultationEntity.getExpertHospitalId());
        List list = new ArrayList<>();
        IMCreatGroupMemVO doctorMember = new IMCreatGroupMemVO();
        doctorMember.setUserId(doctorInfo.getUserId());
        // Every member, the group itself and the accounts in the push methods use this same app
        // code, so all parties are addressed within one app's accounts.
        doctorMember.setAppCode("EHOS_DOCTOR");
        doctorMember.setPerName(consultationEntity.getDoctorName());
        list.add(doctorMember);

        IMCreatGroupMemVO expertMember = new IMCreatGroupMemVO();
        expertMember.setUserId(expertInfo.getUserId());
        expertMember.setAppCode("EHOS_DOCTOR");
        expertMember.setPerName(consultationEntity.getExpertName());
        list.add(expertMember);

        IMCreatGroupReqVO imCreatGroupReqVO = new IMCreatGroupReqVO();
        // The busiCode and treatmentId pair, set to the order's view id, is also what the push
        // methods send, which is how their messages reach this order's group.
        imCreatGroupReqVO.setBusiCode("ychz");
        imCreatGroupReqVO.setCreateUser(consultationEntity.getDoctorName());
        imCreatGroupReqVO.setTreatmentId(consultationEntity.getViewId());
        imCreatGroupReqVO.setMembers(list);
        ImGroup imGroup = new ImGroup();
        imGroup.setAppCode("EHOS_DOCTOR");
        imGroup.setGroupType("Private");
        imGroup.setGroupName("聊天室");
        imCreatGroupReqVO.setImGroup(imGroup);

        log.info("腾讯IM请求参数imCreatGroupReqVO：{}",imCreatGroupReqVO);
        BaseResponse<IMCreateGroupRspVO> baseResponse = imGroupApiClient.creatGroup(imCreatGroupReqVO);
        log.info("腾讯IM baseResponse:{}", baseResponse);
        // On success the group id and a fixed logo address are stored together in one save; a zero
        // row count produces the save-error message.
        if (baseResponse != null && baseResponse.getCode().equals(ReturnCodeEnum.SUCCEED.getValue())) {
            String logoUrl = "http://images.example/group/logo.png";
            String groupId = baseResponse.getData().getGroupId();
            int i = consultationService.saveConsultationGroupIdAndUrlByOrderId(consultationEntity.getId(), groupId, logoUrl);
            if (i > 0) {
                log.info("保存groupId成功=========");
                map.put("msg", "success");
                map.put("groupId", groupId);
                return map;
            } else {
                log.error("保存groupId失败=========" + "订单id:" + consultationEntity.getId());
                map.put("msg", "订单服务错误:保存groupId失败,订单id" + consultationEntity.getId());
                return map;
            }
        }
        return map;
    }


    /**
     * Sends, in this order, the patient card to the doctor and expert, the invitation to the
     * expert only, then an app push of the invitation and an app push of the card to the expert.
     * Every send's response is only logged, so a failed step does not stop the ones after it, and
     * the method returns nothing.
     */
    @Override
    public void tencentPushGroupMsg(ConsultationEntity consultationEntity) {
        log.info("=========================腾讯IM群组创建后消息推送=========================");
        // The extended order record is only used for sex and age in the dynamic-record branch
        // below.
        ConsultationExtendEntity consultationExtendEntity = consultationExtendService.queryByConsultationId(consultationEntity.getId());
        DoctorInfoRespVO doctorInfo = remoteManage.getDoctorDetailByIdAndHosId(consultationEntity.getDoctorId(), consultationEntity.getDoctorHospitalId());
        log.info("获取专家信息：doctorInfo:{}",doctorInfo);
        DoctorInfoRespVO expertInfo = remoteManage.getDoctorDetailByIdAndHosId(consultationEntity.getExpertId(), consultationEntity.getExpertHospitalId());
        log.info("获取专家信息：expertInfo:{}",expertInfo);
        PatientInfoRespVO patientInfoRespVO = patientInfoRemote.getPatientInfoById(consultationEntity.getPatientId(), consultationEntity.getDoctorHospitalId());

        JSONObject jsonObject = new JSONObject();
        // Unlike the create methods, the dynamic branch here takes the patient's name from the
        // order and sex and age from the extended record instead of computing age from a
        // birthdate.
        if (StringUtil.isNotEmpty(consultationEntity.getDynamicId()) && consultationEntity.getDynamicId().length() > 10) {
            String medicalDetail = "";
            String mainSuit = "";
            String primaryDiagno = "";
            PatientDynamicMedicalIdVo patientDynamicMedicalIdVo = new PatientDynamicMedicalIdVo();
            patientDynamicMedicalIdVo.setId(consultationEntity.getDynamicId());
            BaseResponse<PatientDynamicMedicalEntityVo> response = patientDynamicMedicalClient.getMedicalInfoById(patientDynamicMedicalIdVo);
            if (response.getCode().equals(ReturnCodeEnum.SUCCEED.getValue()) && response.getData() != null) {
                medicalDetail = response.getData().getMedicalDetail();
            }
            JSONObject json = JSONObject.parseObject(medicalDetail);
            Set<String> sets = json == null ? new HashSet<>() : json.keySet();
            for (String str : sets) {
                if (str.equals("mainSuit")) {
                    mainSuit = json.get(str).toString();
                }
                if (str.equals("primaryDiagno")) {
                    primaryDiagno = json.get(str).toString();
                }
            }
            String pDiaName = consultationEntity.getPatientName();
            jsonObject.put("pDiaName", pDiaName);
            Integer pDiaSex = consultationExtendEntity.getPatientSex();
            jsonObject.put("pDiaSex", pDiaSex);
            // The cast turns the stored age into a long, so pDiaAge has the same Long type as in
            // the case-record branch.
            Long age = (long)consultationExtendEntity.getPatientAge();
            jsonObject.put("pDiaAge", age);
            //时间
            jsonObject.put("pDiaTime", consultationEntity.getCreateTime());

            //主诉
            jsonObject.put("pDiaTimeChieCom", mainSuit);
            //诊断
            jsonObject.put("pDiaDesc", primaryDiagno);

        } else {
            // When either the patient or the case record is missing, jsonObject stays empty and
            // the card sent below is an empty JSON object.
            PatientCaseInfoEntity patientCaseInfoEntity = patientCaseInfoService.selectPatientCaseInfoById(consultationEntity.getCaseId());
            if (patientInfoRespVO != null && patientCaseInfoEntity != null) {
                String pDiaName = patientInfoRespVO.getName() == null ? "" : patientInfoRespVO.getName();
                jsonObject.put("pDiaName", pDiaName);
                Integer pDiaSex = patientInfoRespVO.getGender() == null ? 0 : patientInfoRespVO.getGender();
                jsonObject.put("pDiaSex", pDiaSex);
                String patientBir = patientInfoRespVO.getBirthdate();
                Long age = 0L;
                if (StringUtil.isNotEmpty(patientBir)) {
                    LocalDate birthday = LocalDate.from(DateTimeFormatter.ofPattern(BIRTHDATE_FORMAT).parse(patientInfoRespVO.getBirthdate()));
                    LocalDate today = LocalDate.now();
                    age = ChronoUnit.YEARS.between(birthday, today);
                }
                jsonObject.put("pDiaAge", age);
                //时间
                jsonObject.put("pDiaTime", consultationEntity.getCreateTime());
                //主诉
                String pDiaTimeChieCom = patientCaseInfoEntity.getMainSuit() == null ? "" : patientCaseInfoEntity.getMainSuit();
                jsonObject.put("pDiaTimeChieCom", pDiaTimeChieCom);
                //诊断
                String primaryDiagno = patientCaseInfoEntity.getPrimaryDiagno() == null ? "" : patientCaseInfoEntity.getPrimaryDiagno();
                jsonObject.put("pDiaDesc", primaryDiagno);
            }
        }

        // The card JSON is stored as a string in data, and the whole ImMessageVo is then
        // serialized by JSONUtil, so receivers get the card as JSON text nested inside the message
        // JSON.
        ImMessageVo imMessageVo = new ImMessageVo();
        imMessageVo.setApplicationCode("ychz");
        imMessageVo.setBusinessCode("hzkp");
        imMessageVo.setData(jsonObject.toJSONString());
        imMessageVo.setTreatmentId(consultationEntity.getViewId());
        String msg = JSONUtil.toJSONString(imMessageVo);

        List<PushGroupMsgDataVO> list = new ArrayList<>();
        PushGroupMsgDataVO pushGroupMsgDataVO = new PushGroupMsgDataVO();
        pushGroupMsgDataVO.setActionType("system");
        pushGroupMsgDataVO.setMessage(msg);
        AccountVO docAccountVO = new AccountVO();
        docAccountVO.setAppCode("EHOS_DOCTOR");
        docAccountVO.setUserId(doctorInfo.getUserId());
        pushGroupMsgDataVO.setFromAccount(docAccountVO);
        log.info("发送者账号docAccountVO：{}",docAccountVO.toString());

        // The doctor is both the sender and the first recipient, so the card reaches the doctor as
        // well as the expert.
        List accountList = new ArrayList<>();
        AccountVO expertAccountVO = new AccountVO();
        expertAccountVO.setAppCode("EHOS_DOCTOR");
        expertAccountVO.setUserId(expertInfo.getUserId());
        accountList.add(docAccountVO);
        accountList.add(expertAccountVO);
        pushGroupMsgDataVO.setToAccount(accountList);
        log.info("接受者账号accountList：{}",accountList);
        list.add(pushGroupMsgDataVO);
        log.info("pushGroupMsgDataVO：{}",pushGroupMsgDataVO);


        PushGroupMsgReqVO pushGroupMsgReqVO = new PushGroupMsgReqVO();
        pushGroupMsgReqVO.setBusiCode("ychz");
        pushGroupMsgReqVO.setTreatmentId(consultationEntity.getViewId());
        pushGroupMsgReqVO.setMsgData(list);
        log.info("腾讯IM创建群组后消息推送pushGroupMsgReqVO：{}",pushGroupMsgReqVO.toString());
        BaseResponse baseResponse = imPushMsgApiClient.pushGroupMsg(pushGroupMsgReqVO);
        log.info("腾讯IM创建群组后消息推送返回 baseResponse:{}", baseResponse);

        // The type word is derived by the same rule as in the create methods, for use in the
        // invitation and the app push text.
        Integer orderType = consultationEntity.getType();
        String orderTypeName = "";
        if (orderType.intValue() == OrderTypeEnum.TYPE_VEDIO.getValue().intValue()) {
            orderTypeName = OrderTypeEnum.TYPE_VEDIO.getDisplay();
            //判断是否是二次诊疗
            if (consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()) {
                orderTypeName = OrderTypeEnum.TYPE_TWO_VEDIO.getDisplay();
            }

        } else if (orderType.intValue() == OrderTypeEnum.TYPE_TUWEN.getValue().intValue()) {
            orderTypeName = OrderTypeEnum.TYPE_TUWEN.getDisplay();
            if (consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()) {
                orderTypeName = OrderTypeEnum.TYPE_TWO_TUWEN.getDisplay();
            }
        }
        // The invitation uses a different business code from the card and, below, lists only the
        // expert as recipient.
        ImMessageVo imMessageExpert = new ImMessageVo();
        imMessageExpert.setApplicationCode("ychz");
        imMessageExpert.setBusinessCode("cjdd");
        imMessageExpert.setData(consultationEntity.getDoctorName() + "医生邀请您参与本次" + orderTypeName + "您是否同意?");
        imMessageExpert.setTreatmentId(consultationEntity.getViewId());
        String msgExpert = JSONUtil.toJSONString(imMessageExpert);

        List<PushGroupMsgDataVO> listEx = new ArrayList<>();
        PushGroupMsgDataVO pushGroupMsgDataVOEx = new PushGroupMsgDataVO();
        pushGroupMsgDataVOEx.setActionType("system");
        pushGroupMsgDataVOEx.setMessage(msgExpert);
        AccountVO docAccountVOEx = new AccountVO();
        docAccountVOEx.setAppCode("EHOS_DOCTOR");
        docAccountVOEx.setUserId(doctorInfo.getUserId());
        pushGroupMsgDataVOEx.setFromAccount(docAccountVOEx);
        log.info("发送者账号docAccountVOEx：{}",docAccountVOEx);

        List accountListEx = new ArrayList<>();
        AccountVO expertAccountVOEx = new AccountVO();
        expertAccountVOEx.setAppCode("EHOS_DOCTOR");
        expertAccountVOEx.setUserId(expertInfo.getUserId());
        accountListEx.add(expertAccountVOEx);
        pushGroupMsgDataVOEx.setToAccount(accountListEx);
        log.info("接受者账号accountListEx：{}",accountListEx);
        listEx.add(pushGroupMsgDataVOEx);
        log.info("pushGroupMsgDataVOEx：{}",pushGroupMsgDataVOEx);


        PushGroupMsgReqVO pushGroupMsgReqVOEx = new PushGroupMsgReqVO();
        pushGroupMsgReqVOEx.setBusiCode("ychz");
        pushGroupMsgReqVOEx.setTreatmentId(consultationEntity.getViewId());
        pushGroupMsgReqVOEx.setMsgData(listEx);
        log.info("腾讯IM创建群组后消息推送pushGroupMsgReqVOEx：{}",pushGroupMsgReqVOEx);
        BaseResponse baseResponseEx = imPushMsgApiClient.pushGroupMsg(pushGroupMsgReqVOEx);
        log.info("腾讯IM创建群组后消息推送返回baseResponseEx:{}", baseResponseEx);

        log.info("=================App推送开始 专家 会诊同意=================");

        // The push target user id comes from userCenterRemote, and the app code comes from the
        // expert's hospital, which both expert pushes share.
        DoctorInfoRespVO expertInfoRespVO = userCenterRemote.getUserIdByDoctorId(consultationEntity.getExpertId());
        String expertVideoAppCode = getAppCode(consultationEntity.getExpertHospitalId());
        Map<String, String> map = new HashMap<>();
        YouMengPushDataBo youMengPushDataBo = new YouMengPushDataBo();
        youMengPushDataBo.setText(consultationEntity.getDoctorName() + "医生邀请您参与本次" + orderTypeName + "您是否同意?");
        youMengPushDataBo.setBusiCode(HxgyPushCenterEnum.YC_TO_TREAT.getValue());
        // busiStyle copies the text, so it must be set after setText; description, playAction and
        // ticker are sent as empty strings.
        youMengPushDataBo.setBusiStyle(youMengPushDataBo.getText());
        youMengPushDataBo.setDescription("");
        youMengPushDataBo.setPlayAction("");
        youMengPushDataBo.setTitle(HxgyPushCenterEnum.YC_TO_TREAT.getDisplay());
        youMengPushDataBo.setTicker("");
        youMengPushDataBo.setUserId(expertInfoRespVO.getUserId());
        // pushCode goes in first, then fillExtraMap adds five order entries; extra holds the map
        // object itself, while custom is a JSON snapshot of the map taken at this moment.
        map.put("pushCode", HxgyPushCodeIntegerEnum.YC_TO_TREAT.getCode().toString());
        fillExtraMap(map, youMengPushDataBo, consultationEntity);
        youMengPushDataBo.setExtra(map);
        youMengPushDataBo.setCustom(JSON.toJSONString(map));
        log.info("请求参数youMengPushDataBo：{}",youMengPushDataBo);
        pushInfoManagerUtils.youmengPushDataByUserId(expertVideoAppCode, youMengPushDataBo);

        log.info("=================App推送结束 专家 会诊同意=================");

        log.info("=================App推送开始 专家 患者卡片=================");
        // A separate map keeps the card push's extra apart from the invitation's: since extra
        // holds the map by reference, reusing the first map would have fillExtraMap overwrite its
        // content entry in the first push object too.
        Map<String, String> cardMap = new HashMap<>();
        YouMengPushDataBo cardPushDataBo = new YouMengPushDataBo();
        // The card push differs from the invitation push only in its text, and so in busiStyle and
        // the content entry; busiCode, title and pushCode are the same.
        cardPushDataBo.setText(jsonObject.toJSONString());
        cardPushDataBo.setBusiCode(HxgyPushCenterEnum.YC_TO_TREAT.getValue());
        cardPushDataBo.setBusiStyle(cardPushDataBo.getText());
        cardPushDataBo.setDescription("");
        cardPushDataBo.setPlayAction("");
        cardPushDataBo.setTitle(HxgyPushCenterEnum.YC_TO_TREAT.getDisplay());
        cardPushDataBo.setTicker("");
        cardPushDataBo.setUserId(expertInfoRespVO.getUserId());
        cardMap.put("pushCode", HxgyPushCodeIntegerEnum.YC_TO_TREAT.getCode().toString());
        fillExtraMap(cardMap, cardPushDataBo, consultationEntity);
        cardPushDataBo.setExtra(cardMap);
        cardPushDataBo.setCustom(JSON.toJSONString(cardMap));
        log.info("请求参数cardPushDataBo：{}",cardPushDataBo);
        pushInfoManagerUtils.youmengPushDataByUserId(expertVideoAppCode, cardPushDataBo);

        log.info("=================App推送结束 专家 患者卡片=================");


    }

    /**
     * Creates one IM group holding the requesting doctor plus the expert of every sub-order of the
     * order, then saves the group id and fixed logo address as tencentCreatRongCloudGroup does,
     * with the same map convention. Member display names come from doctor profiles rather than
     * from the order; with no sub-orders, the group has the doctor as its only member.
     */
    @Override
    public Map<String, String> tencentMdtGroup(ConsultationEntity consultationEntity) {
        log.info("==================腾讯IM创建群组====================");
        log.info("consultationEntity:{}",consultationEntity);
        Map<String, String> map = new HashMap<>();
        DoctorInfoRespVO doctorInfo = remoteManage.getDoctorDetailByIdAndHosId(consultationEntity.getDoctorId(), consultationEntity.getDoctorHospitalId());
        log.info("获取医生信息：doctorInfo:{}",doctorInfo);
        DoctorEntityInfoVO doctorDetailInfoEntity = remoteManage.getDoctorDetailById(consultationEntity.getDoctorId());
        log.info("获取医生信息：doctorDetailInfoEntity:{}",doctorDetailInfoEntity);
        List list = new ArrayList<>();
        IMCreatGroupMemVO doctorMember = new IMCreatGroupMemVO();
        doctorMember.setUserId(doctorInfo.getUserId());
        doctorMember.setAppCode("EHOS_DOCTOR");
        doctorMember.setPerName(doctorDetailInfoEntity.getName());
        list.add(doctorMember);
        // Each sub-order adds one member and costs two profile lookups, so an expert named on two
        // sub-orders is listed twice.
        List<ConsultationMdtEntity> mdtConsultationEntityList=mdtConsultationService.queryMdtConsultationEntityByOrderViewId(consultationEntity.getViewId());
        for (ConsultationMdtEntity mdtConsultationEntity : mdtConsultationEntityList) {
            log.info("groupId 创建子订单信息mdtConsultationEntity：{}",mdtConsultationEntity);
            DoctorInfoRespVO expertInfo= remoteManage.getDoctorDetailByIdAndHosId(mdtConsultationEntity.getExpertId(), mdtConsultationEntity.getExpertHospitalId());
            log.info("获取专家信息：expertInfo:{}",expertInfo);
            DoctorEntityInfoVO expertDetailInfoEntity=remoteManage.getDoctorDetailById(mdtConsultationEntity.getExpertId());
            log.info("获取专家信息：expertDetailInfoEntity:{}",expertDetailInfoEntity);
            IMCreatGroupMemVO expertMember = new IMCreatGroupMemVO();
            expertMember.setUserId(expertInfo.getUserId());
            expertMember.setAppCode("EHOS_DOCTOR");
            expertMember.setPerName(expertDetailInfoEntity.getName());
            list.add(expertMember);
        }

        // The creator is recorded by the doctor's profile name, not by the doctor name stored on
        // the order.
        IMCreatGroupReqVO imCreatGroupReqVO = new IMCreatGroupReqVO();
        imCreatGroupReqVO.setBusiCode("ychz");
        imCreatGroupReqVO.setCreateUser(doctorDetailInfoEntity.getName());
        imCreatGroupReqVO.setTreatmentId(consultationEntity.getViewId());
        imCreatGroupReqVO.setMembers(list);
        ImGroup imGroup = new ImGroup();
        imGroup.setAppCode("EHOS_DOCTOR");
        imGroup.setGroupType("Private");
        imGroup.setGroupName("聊天室");
        imCreatGroupReqVO.setImGroup(imGroup);

        log.info("腾讯IM请求参数imCreatGroupReqVO：{}",imCreatGroupReqVO.toString());
        BaseResponse<IMCreateGroupRspVO> baseResponse = imGroupApiClient.creatGroup(imCreatGroupReqVO);
        log.info("腾讯IM baseResponse:{}", baseResponse);
        // Same outcome handling as tencentCreatRongCloudGroup: both the group id and the logo
        // address are saved, and a null or failed response leaves the map empty.
        if (baseResponse != null && baseResponse.getCode().equals(ReturnCodeEnum.SUCCEED.getValue())) {
            String logoUrl = "http://images.example/group/logo.png";
            String groupId = baseResponse.getData().getGroupId();
            int i = consultationService.saveConsultationGroupIdAndUrlByOrderId(consultationEntity.getId(), groupId, logoUrl);
            if (i > 0) {
                log.info("保存groupId成功=========");
                map.put("msg", "success");
                map.put("groupId", groupId);
                return map;
            } else {
                log.error("保存groupId失败=========" + "订单id:" + consultationEntity.getId());
                map.put("msg", "订单服务错误:保存groupId失败,订单id" + consultationEntity.getId());
                return map;
            }
        }
        return map;

    }

    /**
     * Multidisciplinary counterpart of tencentPushGroupMsg: the card goes to the doctor and every
     * sub-order expert, the invitation to every expert, and each expert gets one app push of the
     * invitation. There is no case-record branch, so an order whose dynamicId is 10 characters or
     * shorter sends an empty card object.
     */
    @Override
    public void tencentPushGroupMdtMsg(ConsultationEntity consultationEntity) {
        log.info("=========================MDT 腾讯IM群组创建后消息推送=========================");
        DoctorInfoRespVO doctorInfo = remoteManage.getDoctorDetailByIdAndHosId(consultationEntity.getDoctorId(), consultationEntity.getDoctorHospitalId());
        log.info("获取专家信息：doctorInfo:{}",doctorInfo);
        DoctorEntityInfoVO doctorDetailInfoEntity = remoteManage.getDoctorDetailById(consultationEntity.getDoctorId());
        log.info("获取医生信息：doctorDetailInfoEntity:{}",doctorDetailInfoEntity);

        PatientInfoRespVO patientInfoRespVO = patientInfoRemote.getPatientInfoById(consultationEntity.getPatientId(), consultationEntity.getDoctorHospitalId());
        JSONObject jsonObject = new JSONObject();
        if (StringUtil.isNotEmpty(consultationEntity.getDynamicId()) && consultationEntity.getDynamicId().length() > 10) {
            String medicalDetail = "";
            String mainSuit = "";
            String primaryDiagno = "";
            // The case record is read even on the dynamic path, because its chief complaint serves
            // as the fallback below.
            PatientCaseInfoEntity patientCaseInfoEntity =patientCaseInfoService.selectPatientCaseInfoById(consultationEntity.getCaseId());
            String mainSuitCase=patientCaseInfoEntity == null ? null : patientCaseInfoEntity.getMainSuit();
            PatientDynamicMedicalIdVo patientDynamicMedicalIdVo = new PatientDynamicMedicalIdVo();
            patientDynamicMedicalIdVo.setId(consultationEntity.getDynamicId());
            BaseResponse<PatientDynamicMedicalEntityVo> response = patientDynamicMedicalClient.getMedicalInfoById(patientDynamicMedicalIdVo);
            if (response.getCode().equals(ReturnCodeEnum.SUCCEED.getValue()) && response.getData() != null) {
                medicalDetail = response.getData().getMedicalDetail();
            }
            JSONObject json = JSONObject.parseObject(medicalDetail);
            Set<String> sets = json == null ? new HashSet<>() : json.keySet();
            for (String str : sets) {
                if (str.equals("mainSuit")) {
                    mainSuit = json.get(str).toString();
                }
                if (str.equals("primaryDiagno")) {
                    primaryDiagno = json.get(str).toString();
                }
            }
            String pDiaName = patientInfoRespVO.getName() == null ? "" : patientInfoRespVO.getName();
            jsonObject.put("pDiaName", pDiaName);
            Integer pDiaSex = patientInfoRespVO.getGender() == null ? 0 : patientInfoRespVO.getGender();
            jsonObject.put("pDiaSex", pDiaSex);

            String patientBir = patientInfoRespVO.getBirthdate();
            Long age = 0L;
            if (StringUtil.isNotEmpty(patientBir)) {
                LocalDate birthday = LocalDate.from(DateTimeFormatter.ofPattern(BIRTHDATE_FORMAT).parse(patientInfoRespVO.getBirthdate()));
                LocalDate today = LocalDate.now();
                age = ChronoUnit.YEARS.between(birthday, today);
            }
            jsonObject.put("pDiaAge", age);
            //时间
            jsonObject.put("pDiaTime", consultationEntity.getCreateTime());
            //主诉
            jsonObject.put("pDiaTimeChieCom",StringUtil.isEmpty(mainSuit)?mainSuitCase:mainSuit);
            //诊断
            jsonObject.put("pDiaDesc", primaryDiagno);
        }

        ImMessageVo imMessageVo = new ImMessageVo();
        imMessageVo.setApplicationCode("ychz");
        imMessageVo.setBusinessCode("hzkp");
        imMessageVo.setData(jsonObject.toJSONString());
        imMessageVo.setTreatmentId(consultationEntity.getViewId());
        String msg = JSONUtil.toJSONString(imMessageVo);

        List<PushGroupMsgDataVO> list = new ArrayList<>();
        PushGroupMsgDataVO pushGroupMsgDataVO = new PushGroupMsgDataVO();
        pushGroupMsgDataVO.setActionType("system");
        pushGroupMsgDataVO.setMessage(msg);
        // The recipient list starts with the doctor, who is also the sender, and each sub-order
        // expert is appended to it below.
        List accountList = new ArrayList<>();
        AccountVO docAccountVO = new AccountVO();
        docAccountVO.setAppCode("EHOS_DOCTOR");
        docAccountVO.setUserId(doctorInfo.getUserId());
        pushGroupMsgDataVO.setFromAccount(docAccountVO);
        accountList.add(docAccountVO);
        log.info("发送者账号docAccountVO：{}",docAccountVO.toString());

        // The sub-order list is fetched once and reused by the invitation and app-push loops, so
        // all three sends reach the same set of experts.
        List<ConsultationMdtEntity> consultationMdtEntityList=mdtConsultationService.queryMdtConsultationEntityByOrderViewId(consultationEntity.getViewId());
        for (ConsultationMdtEntity consultationMdtEntity : consultationMdtEntityList) {
            DoctorInfoRespVO expertInfo= remoteManage.getDoctorDetailByIdAndHosId(consultationMdtEntity.getExpertId(), consultationMdtEntity.getExpertHospitalId());
            log.info("获取专家信息：expertInfo:{}",expertInfo);
            AccountVO expertAccountVO = new AccountVO();
            expertAccountVO.setAppCode("EHOS_DOCTOR");
            expertAccountVO.setUserId(expertInfo.getUserId());
            accountList.add(expertAccountVO);
        }
        pushGroupMsgDataVO.setToAccount(accountList);

        log.info("接受者账号accountList：{}",accountList);
        list.add(pushGroupMsgDataVO);
        log.info("pushGroupMsgDataVO：{}",pushGroupMsgDataVO);

        PushGroupMsgReqVO pushGroupMsgReqVO = new PushGroupMsgReqVO();
        pushGroupMsgReqVO.setBusiCode("ychz");
        pushGroupMsgReqVO.setTreatmentId(consultationEntity.getViewId());
        pushGroupMsgReqVO.setMsgData(list);
        log.info("腾讯IM创建群组后消息推送pushGroupMsgReqVO：{}",pushGroupMsgReqVO);
        BaseResponse baseResponse = imPushMsgApiClient.pushGroupMsg(pushGroupMsgReqVO);
        log.info("腾讯IM创建群组后消息推送返回 baseResponse:{}", baseResponse);

        Integer orderType = consultationEntity.getType();
        String orderTypeName = "";
        if (orderType.intValue() == OrderTypeEnum.TYPE_VEDIO.getValue().intValue()) {
            orderTypeName = OrderTypeEnum.TYPE_VEDIO.getDisplay();
            //判断是否是二次诊疗
            if (consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()) {
                orderTypeName = OrderTypeEnum.TYPE_TWO_VEDIO.getDisplay();
            }

        } else if (orderType.intValue() == OrderTypeEnum.TYPE_TUWEN.getValue().intValue()) {
            orderTypeName = OrderTypeEnum.TYPE_TUWEN.getDisplay();
            if (consultationEntity.getApplicationChannels().intValue() == ConsultationConstant.TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID.intValue()) {
                orderTypeName = OrderTypeEnum.TYPE_TWO_TUWEN.getDisplay();
            }
        }
        ImMessageVo imMessageExpert = new ImMessageVo();
        imMessageExpert.setApplicationCode("ychz");
        imMessageExpert.setBusinessCode("cjdd");
        // The invitation names the doctor by profile name, whereas tencentPushGroupMsg uses the
        // doctor name stored on the order.
        imMessageExpert.setData(doctorDetailInfoEntity.getName() + "医生邀请您参与本次" + orderTypeName + "您是否同意?");
        imMessageExpert.setTreatmentId(consultationEntity.getViewId());
        String msgExpert = JSONUtil.toJSONString(imMessageExpert);

        List<PushGroupMsgDataVO> listEx = new ArrayList<>();
        PushGroupMsgDataVO pushGroupMsgDataVOEx = new PushGroupMsgDataVO();
        pushGroupMsgDataVOEx.setActionType("system");
        pushGroupMsgDataVOEx.setMessage(msgExpert);
        AccountVO docAccountVOEx = new AccountVO();
        docAccountVOEx.setAppCode("EHOS_DOCTOR");
        docAccountVOEx.setUserId(doctorInfo.getUserId());
        pushGroupMsgDataVOEx.setFromAccount(docAccountVOEx);
        log.info("发送者账号docAccountVOEx：{}",docAccountVOEx.toString());

        List accountListEx = new ArrayList<>();
        // Each expert's IM user id is looked up again here; only the experts, not the doctor,
        // receive the invitation.
        for (ConsultationMdtEntity consultationMdtEntity : consultationMdtEntityList) {
            DoctorInfoRespVO expertInfo= remoteManage.getDoctorDetailByIdAndHosId(consultationMdtEntity.getExpertId(), consultationMdtEntity.getExpertHospitalId());
            log.info("获取专家信息：expertInfo:{}",expertInfo);
            AccountVO expertAccountVOEx = new AccountVO();
            expertAccountVOEx.setAppCode("EHOS_DOCTOR");
            expertAccountVOEx.setUserId(expertInfo.getUserId());
            accountListEx.add(expertAccountVOEx);
        }
        pushGroupMsgDataVOEx.setToAccount(accountListEx);
        log.info("接受者账号accountListEx：{}",accountListEx);
        listEx.add(pushGroupMsgDataVOEx);
        log.info("pushGroupMsgDataVOEx：{}",pushGroupMsgDataVOEx);

        PushGroupMsgReqVO pushGroupMsgReqVOEx = new PushGroupMsgReqVO();
        pushGroupMsgReqVOEx.setBusiCode("ychz");
        pushGroupMsgReqVOEx.setTreatmentId(consultationEntity.getViewId());
        pushGroupMsgReqVOEx.setMsgData(listEx);
        log.info("腾讯IM创建群组后消息推送pushGroupMsgReqVOEx：{}",pushGroupMsgReqVOEx);
        BaseResponse baseResponseEx = imPushMsgApiClient.pushGroupMsg(pushGroupMsgReqVOEx);
        log.info("腾讯IM创建群组后消息推送返回baseResponseEx:{}", baseResponseEx);

        log.info("=================App推送开始 专家 会诊同意=================");
        // One push object and one map are reused for every expert: each pass replaces userId and
        // re-puts the same keys with the same values, so the pushes differ only in target user and
        // app code.
        Map<String, String> map = new HashMap<>();
        YouMengPushDataBo youMengPushDataBo = new YouMengPushDataBo();
        youMengPushDataBo.setText(doctorDetailInfoEntity.getName() + "医生邀请您参与本次" + orderTypeName + "您是否同意?");
        youMengPushDataBo.setBusiCode(HxgyPushCenterEnum.YC_TO_TREAT.getValue());
        youMengPushDataBo.setBusiStyle(youMengPushDataBo.getText());
        youMengPushDataBo.setDescription("");
        youMengPushDataBo.setPlayAction("");
        youMengPushDataBo.setTitle(HxgyPushCenterEnum.YC_TO_TREAT.getDisplay());
        youMengPushDataBo.setTicker("");
        map.put("pushCode", HxgyPushCodeIntegerEnum.YC_TO_TREAT.getCode().toString());
        for (ConsultationMdtEntity mdtEntity : consultationMdtEntityList) {
            DoctorInfoRespVO expertInfoRespVO = userCenterRemote.getUserIdByDoctorId(mdtEntity.getExpertId());
            // The app code is resolved per expert hospital, so experts at different hospitals are
            // reached through different apps.
            String expertVideoAppCode = getAppCode(mdtEntity.getExpertHospitalId());
            youMengPushDataBo.setUserId(expertInfoRespVO.getUserId());
            fillExtraMap(map, youMengPushDataBo, consultationEntity);
            youMengPushDataBo.setExtra(map);
            youMengPushDataBo.setCustom(JSON.toJSONString(map));
            log.info("请求参数youMengPushDataBo：{}",youMengPushDataBo);
            pushInfoManagerUtils.youmengPushDataByUserId(expertVideoAppCode, youMengPushDataBo);
        }

    }
    /**
     * Dismantles the IM group stored on the order, if any; an order without a group id causes no
     * remote call. The result is only logged, and the order's stored group id is left as it is.
     */
    @Override
    public void tencentDestroyGroupMsg(ConsultationEntity consultationEntity) {
        String groupId = consultationEntity.getGroupId();
        if (StringUtils.isNotEmpty(groupId)) {
            IMGroupDestroyVO imGroupDestroyVO = new IMGroupDestroyVO();
            imGroupDestroyVO.setGroupId(groupId);
            imGroupDestroyVO.setAppCode("EHOS_DOCTOR");
            log.info("腾讯IM解散群组请求参数imGroupDestroyVO：{}",imGroupDestroyVO);
            BaseResponse<Boolean> baseResponse = imGroupApiClient.destroyGroup(imGroupDestroyVO);
            log.info("腾讯IM解散群组返参 baseResponse:{}", baseResponse);
        }
    }


    /**
     * Adds the content, orderViewId, orderStatus, orderType and orderId entries, overwriting any
     * earlier values under those keys. content copies the push object's text, so setText must be
     * called first; the other values are turned into strings because the map only holds String
     * values.
     */
    private void fillExtraMap(Map<String, String> map,YouMengPushDataBo youMengPushDataBo,ConsultationEntity consultationEntity){
        map.put("content", youMengPushDataBo.getText());
        map.put("orderViewId", consultationEntity.getViewId());
        map.put("orderStatus", consultationEntity.getStatus().toString());
        map.put("orderType", consultationEntity.getType().toString());
        map.put("orderId", consultationEntity.getId().toString());
    }


    /**
     * Narrows the Long hospital id to the int that BaseDTO takes, and returns the client's data as
     * it comes, without checking the response code.
     */
    public String getAppCode(Long hospitalId) {
        BaseDTO baseDTO = new BaseDTO();
        baseDTO.setId(hospitalId.intValue());
        return ihospitalApiClient.queryAppCodeByHospitalId(baseDTO).getData();
    }
}
