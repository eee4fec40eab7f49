/*
 * Configuration reply that carries only the push client code.
 */
package com.eltavel.pojo.vo.consultation.res;

import lombok.Data;

@Data
public class YoumengConfigurationResVO {
    private String clientCode;
}
