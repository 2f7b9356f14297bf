package com.braranor.configcenter.rest.model;

/**
 * Answer of the cool web sites request (/cn_ume_api/v1130/top_sites); only its status is read.
 */
public class CoolWebEntityResp extends ResponseStatus {
}
