/*
 * Keeps a family boss fight as five parts held by one FamilyBossData. The outer parse passes each
 * part's JSON object to that part's own parse along with the instance already held, so parts are
 * rewritten in place and keep their identity across updates. A part whose object is absent is left
 * untouched, while a present part has all its fields rewritten, missing keys becoming empty
 * strings or 0. FamilyRanking alone empties its lists first, even when given null.
 */
package com.jallazo.busniess.chatroom.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Family boss fight of a boss room: the boss, the active buff, the skill, the last hit and the
 * family ranking. Each part is updated in place from its push message.
 */
public class FamilyBossData implements Serializable {

    /**
     * Each part stays null until a parse call sees its object, so every getter can return null
     * before the first matching message.
     */
    private BossData bossData;
    private BufferData bufferData;
    private SkillData skillData;
    private HurtData hurtData;
    private FamilyRanking familyRanking;

    /** The whole fight from the room info: each part read from its own object. */
    public static FamilyBossData parse(FamilyBossData data, JSONObject json) {
        if (data == null) {
            data = new FamilyBossData();
        }
        if (json == null) {
            return data;
        }
        // The presence check keeps a part as it was when the message lacks it: a JSON holding only
        // hurtData replaces the last hit but leaves bossData's hp from the earlier message.
        if (json.optJSONObject("bossData") != null) {
            // Passing the held part back in makes BossData.parse overwrite that same object, so
            // references handed out earlier see the new values.
            data.bossData = BossData.parse(data.bossData, json.optJSONObject("bossData"));
        }
        if (json.optJSONObject("bufferData") != null) {
            data.bufferData = BufferData.parse(data.bufferData, json.optJSONObject("bufferData"));
        }
        if (json.optJSONObject("skillData") != null) {
            data.skillData = SkillData.parse(data.skillData, json.optJSONObject("skillData"));
        }
        if (json.optJSONObject("hurtData") != null) {
            data.hurtData = HurtData.parse(data.hurtData, json.optJSONObject("hurtData"));
        }
        if (json.optJSONObject("familyRanking") != null) {
            data.familyRanking = FamilyRanking.parse(data.familyRanking, json.optJSONObject("familyRanking"));
        }
        return data;
    }

    public BossData getBossData() {
        return bossData;
    }

    public void setBossData(BossData bossData) {
        this.bossData = bossData;
    }

    public BufferData getBufferData() {
        return bufferData;
    }

    public void setBufferData(BufferData bufferData) {
        this.bufferData = bufferData;
    }

    public SkillData getSkillData() {
        return skillData;
    }

    public void setSkillData(SkillData skillData) {
        this.skillData = skillData;
    }

    public HurtData getHurtData() {
        return hurtData;
    }

    public void setHurtData(HurtData hurtData) {
        this.hurtData = hurtData;
    }

    public FamilyRanking getFamilyRanking() {
        return familyRanking;
    }

    public void setFamilyRanking(FamilyRanking familyRanking) {
        this.familyRanking = familyRanking;
    }

    public static class BossData implements Serializable {
        private String bossId;
        private String name;
        private String icon;
        private String attribute;
        private long hp;
        private long maxHp;

        /**
         * With a non-null json every field is rewritten, so a key missing from the message resets
         * that field to an empty string or 0 instead of keeping the old value; with null json the
         * object comes back unchanged, or new and empty when data was null.
         */
        public static BossData parse(BossData data, JSONObject json) {
            if (data == null) {
                data = new BossData();
            }
            if (json != null) {
                data.bossId = json.optString("bossId");
                data.name = json.optString("name");
                data.icon = json.optString("icon");
                // The attribute field is read from the key bossAttribute, not attribute; renaming
                // either side breaks the mapping.
                data.attribute = json.optString("bossAttribute");
                // hp and maxHp are read with optLong, so values past int range are kept; nothing
                // here keeps hp within 0 and maxHp.
                data.hp = json.optLong("hp");
                data.maxHp = json.optLong("maxHp");
            }
            return data;
        }

        public String getBossId() {
            return bossId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getAttribute() {
            return attribute;
        }

        public long getHp() {
            return hp;
        }

        public long getMaxHp() {
            return maxHp;
        }
    }

    public static class BufferData implements Serializable {
        private String name;
        private String icon;
        private long endTime;

        public static BufferData parse(BufferData data, JSONObject json) {
            if (data == null) {
                data = new BufferData();
            }
            if (json != null) {
                data.name = json.optString("name");
                data.icon = json.optString("icon");
                // endTime is stored as received and never compared with the clock here, so it
                // stays set until another message replaces it.
                data.endTime = json.optLong("endTime");
            }
            return data;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    public static class SkillData implements Serializable {
        private int id;
        private String name;
        private String icon;
        private int remainCount;

        public static SkillData parse(SkillData data, JSONObject json) {
            if (data == null) {
                data = new SkillData();
            }
            if (json != null) {
                data.id = json.optInt("id");
                data.name = json.optString("name");
                data.icon = json.optString("icon");
                data.remainCount = json.optInt("remainCount");
            }
            return data;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getRemainCount() {
            return remainCount;
        }
    }

    public static class HurtData implements Serializable {
        private String accid;
        private String nickName;
        private long hurt;

        /**
         * Keeps only the latest hit: each message overwrites accid, nickName and hurt, with
         * nothing added up across messages.
         */
        public static HurtData parse(HurtData data, JSONObject json) {
            if (data == null) {
                data = new HurtData();
            }
            if (json != null) {
                data.accid = json.optString("accid");
                data.nickName = json.optString("nickName");
                data.hurt = json.optLong("hurt");
            }
            return data;
        }

        public String getAccid() {
            return accid;
        }

        public String getNickName() {
            return nickName;
        }

        public long getHurt() {
            return hurt;
        }
    }

    public static class FamilyRanking implements Serializable {
        /**
         * familyNames and hurts are parallel lists: index i of each comes from the same list item.
         */
        private final List<String> familyNames = new ArrayList<>();
        private final List<Long> hurts = new ArrayList<>();

        public static FamilyRanking parse(FamilyRanking ranking, JSONObject json) {
            if (ranking == null) {
                ranking = new FamilyRanking();
            }
            // Clearing comes first, so a null json or one without a list leaves the ranking empty
            // rather than unchanged.
            ranking.familyNames.clear();
            ranking.hurts.clear();
            JSONArray list = json != null ? json.optJSONArray("list") : null;
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Items that are not objects are skipped in both lists together, so their
                    // lengths always match; for list [{"familyName":"A","hurt":5}, 3,
                    // {"familyName":"B"}] the result is names [A, B] and hurts [5, 0].
                    if (item != null) {
                        ranking.familyNames.add(item.optString("familyName"));
                        ranking.hurts.add(item.optLong("hurt"));
                    }
                }
            }
            return ranking;
        }

        /**
         * Returns the internal list itself; the next parse clears and refills it, so a caller
         * holding it sees the change.
         */
        public List<String> getFamilyNames() {
            return familyNames;
        }

        public List<Long> getHurts() {
            return hurts;
        }
    }
}
