/*
 * One MDT expert on an order, linked by orderViewId rather than by the numeric order id.
 */
package com.eltavel.pojo.entity.consultation;

import lombok.Data;

@Data
public class ConsultationMdtEntity {
    private Long id;
    private String orderViewId;
    private Long expertId;
    private String expertName;
    private Long expertHospitalId;
}
