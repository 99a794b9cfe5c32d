// Stand-in for the game-center SDK's role report (the real SDK can't be had here).
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

public class ReportUserGameInfoParam {
    public final String roleId;
    public final String roleName;
    public final int roleLevel;
    public final String serverId;
    public final String serverName;
    public final String chapter;
    public final Map<String, Number> extras;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String serverId,
                                   String serverName, String chapter, Map<String, Number> extras) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.chapter = chapter;
        this.extras = extras;
    }
}
