package com.braranor.configcenter.rest.model;

import com.braranor.configcenter.dao.EAdSchedule;

import java.util.List;

/**
 * Answer of /cn_ume_liaoduoduo/admanager/api/list: the ad schedules.
 */
public class AdsScheduleResp extends ResponseStatus {
    /**
     * Stays null when the answer has no admanagers key.
     */
    private List<EAdSchedule> admanagers;

    public List<EAdSchedule> getAdmanagers() {
        return admanagers;
    }
}
