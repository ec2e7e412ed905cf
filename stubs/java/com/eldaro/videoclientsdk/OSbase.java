/*
 * Stand-in for the native media core (video decode and GLES draw, G.711u and AAC decode, DES). It has
 * no video or AAC decoder: DecodeShow draws nothing and says so (-1), AACDec gives no PCM. G.711u is
 * decoded to 16-bit PCM, and MyDESEncode encrypts with DES (ECB, PKCS5, key cut or zero-padded to 8
 * bytes), the result as ISO-8859-1 text.
 */
package com.eldaro.videoclientsdk;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class OSbase {
	public int DecInit() { return 0; }
	public int InitFromJNI(int mode) { return 0; }

	public int DecodeShow(byte[] data, int len, int showW, int showH, int posX, int posY, Integer outW, Integer outH) {
		return -1;
	}

	public byte[] G711uDec(byte[] data, int len) {
		byte[] pcm = new byte[len * 2];
		for (int i = 0; i < len; i++) {
			int u = ~data[i] & 0xFF, t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
			int s = (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	public int AACInit() { return 0; }
	public byte[] AACDec(byte[] data, int len) { return null; }
	public int AACDeInit() { return 0; }

	public String MyDESEncode(String key, String plain) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
			return new String(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return null;
		}
	}
}
