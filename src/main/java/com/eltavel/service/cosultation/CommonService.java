/*
 * Contract for creating an order's chat group, pushing messages into it and destroying it. The
 * create methods return a String map, while the push and destroy methods return nothing. One
 * create method takes an order id; the rest take a loaded ConsultationEntity.
 */
package com.eltavel.service.cosultation;

import com.eltavel.pojo.entity.consultation.ConsultationEntity;
import com.eltavel.pojo.vo.patient.PatientCaseInfoVO;

import java.util.Map;

/**
 * 会诊聊天群组及推送
 */
public interface CommonService {

    Map<String, String> creatRongCloudGroup(Long orderId);

    Map<String, String> creatRongCloudGroupTwo(ConsultationEntity consultationEntity, PatientCaseInfoVO patientCaseInfoVO);

    Map<String, String> tencentCreatRongCloudGroup(ConsultationEntity consultationEntity);

    void tencentPushGroupMsg(ConsultationEntity consultationEntity);

    Map<String, String> tencentMdtGroup(ConsultationEntity consultationEntity);

    void tencentPushGroupMdtMsg(ConsultationEntity consultationEntity);

    void tencentDestroyGroupMsg(ConsultationEntity consultationEntity);
}
