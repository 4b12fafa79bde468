package com.pridero.zcw.utils;

import java.util.List;
import java.util.Random;

public class RandomUtils {
	private static final Random random = new Random();

	/**
	 * 随机取表中的一项，表须非空。
	 */
	public static <T> T getRandomItem(List<T> list) {
		return list.get(random.nextInt(list.size()));
	}
}
