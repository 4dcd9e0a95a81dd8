package com.wellavio.texaspoker.info;

import java.util.ArrayList;

/**
 * A row of the level tables: LEVELBACK (levelId, levelBackDay, levelBackExp), LEVELREWARD
 * (level, exp, reward, lockGiftIcon, lockTitleId), or a gift unlocked at a level (unLock).
 */
public class LevelInfo {
	public int levelId;
	public int levelBackDay;
	public int levelBackExp;
	public int level;
	public int exp;
	public String reward = "";			//"id,num;id,num"
	public String lockGiftIcon = "";	//解锁礼物id "1,2,"
	public int lockTitleId;
	public int unLock;					//解锁物品的图片id

	/**
	 * Parses reward, "id,num" pairs separated by ";": iconId is the item id (1, 2, 5 chips; 3, 4,
	 * 6 diamonds; others props). Malformed pairs are skipped.
	 */
	public ArrayList<RewardInfo> getReward() {
		ArrayList<RewardInfo> list = new ArrayList<RewardInfo>();
		if (reward == null || reward.length() == 0) {
			return list;
		}
		String[] items = reward.split(";");
		for (int i = 0; i < items.length; i++) {
			String[] pair = items[i].split(",");
			if (pair.length < 2) {
				continue;
			}
			try {
				RewardInfo info = new RewardInfo();
				info.iconId = Integer.parseInt(pair[0].trim());
				info.num = Integer.parseInt(pair[1].trim());
				list.add(info);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * The unlocked gift ids, or null when there are none.
	 */
	public String[] getLockGiftIcon() {
		if (lockGiftIcon == null || lockGiftIcon.length() == 0) {
			return null;
		}
		return lockGiftIcon.split(",");
	}
}
