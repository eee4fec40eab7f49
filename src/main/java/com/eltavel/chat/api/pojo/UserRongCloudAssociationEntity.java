/*
 * Carries a user's rongCloudId, as returned by IRongUserClient; Lombok generates the accessors.
 */
package com.eltavel.chat.api.pojo;

import lombok.Data;

@Data
public class UserRongCloudAssociationEntity {
    private String rongCloudId;
}
