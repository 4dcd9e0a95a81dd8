package com.dalravik;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 工具类 将字节转换成基本类型
 */
public final class MediaUtils {

	/**
	 * 从 offset 开始读取 4 个字节并转换成无符号整数
	 * 
	 * @param value
	 * @param offset
	 * @param len
	 *            未使用,总是读取 4 个字节
	 * @param b
	 *            true=小端, false=大端
	 * @return 数据不足时返回 -1
	 */
	public static long readInt(byte[] value, int offset, int len, Boolean b) {
		// Needs 4 bytes from offset. The result lies in 0..2^32-1, so -1 cannot collide with real
		// data.
		if (value == null || value.length < offset + 4) {
			return -1;
		}
		long t = 0;
		// Little-endian: the byte at offset+k is shifted by 8k, so 01 02 03 04 gives 0x04030201.
		for (int i = offset + 4 - 1; i >= offset; i--) {
			int low = 0x00;
			if (b == true) {
				low = value[i];
			} else {
				// Mirrored index, so the same bytes give 0x01020304.
				low = value[offset * 2 + 3 - i];
			}
			// Java bytes are signed, so -1 becomes 255 here.
			if (low < 0) {
				low += 256;
			}
			t += ((long) low) << (8 * (i - offset));
		}

		return t;
	}

	/**
	 * 获取DCIM的路径
	 */
	private static String getDcimPath(Context context) {
		// filePath
		String imgPath = null;
		try {
			// 1.sd卡的判断
			boolean isSdcardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
			// 2.获取sd卡的路径
			if (isSdcardExist) {
				// 构建完整路径
				String filePath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/DCIM/";

				// 创建该路径(注意:创建操作):保证该路径存在,否则IO异常
				boolean isSuccessful = ensureDirectories(String
						.valueOf(filePath));
				if (isSuccessful) {
					imgPath = filePath;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return imgPath;
	}

	/**
	 * 确保目录存在
	 * 
	 * @param path
	 *            文件路径
	 */
	private static boolean ensureDirectories(String path) {

		boolean b = false;
		try {
			// The path must contain "DCIM" after at least one character. Otherwise substring
			// throws and the method returns false.
			int r = path.indexOf("DCIM");
			String head = path.substring(0, r - 1);
			String tail = path.substring(r);
			int pos = tail.indexOf("/");
			b = true;
			// Only segments followed by '/' are created. "/sdcard/DCIM/" creates "/sdcard/DCIM",
			// and an empty segment ("//") ends the walk.
			while (pos > 0) {
				String name = tail.substring(0, pos);
				head = head + "/" + name;
				File f = new File(head);
				if (!(f.exists())) {
					if (!f.mkdirs()) {
						// Later levels are still attempted, but the result stays false.
						b = false;
					}
				}

				if (tail.length() > pos + 1) {
					tail = tail.substring(pos + 1);
				} else {
					break;
				}
				pos = tail.indexOf("/");
			}

		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

}
