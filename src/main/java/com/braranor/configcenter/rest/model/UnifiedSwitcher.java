package com.braranor.configcenter.rest.model;

/**
 * Answer of the UMeConfig object queries (PortraitLink, MasterSys); no caller reads its content.
 */
public class UnifiedSwitcher {
}
