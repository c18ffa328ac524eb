// Stand-in for Amazon GameCircle's answer listing the leaderboards.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

import java.util.List;

public class GetLeaderboardsResponse extends RequestResponse {
    private final List<Leaderboard> leaderboards;

    GetLeaderboardsResponse(boolean error, List<Leaderboard> leaderboards) {
        super(error);
        this.leaderboards = leaderboards;
    }

    public List<Leaderboard> getLeaderboards() {
        return leaderboards;
    }
}
