/*
 * Recording notice: treatment id, video URL, and start and end times as longs.
 */
package com.eltavel.pojo.bo.video;

import lombok.Data;

@Data
public class VideoNotify {
    private String treatmentId;
    private String videoUrl;
    private Long startTime;
    private Long endTime;
}
