/*
 * Signs a string with an RSA private key using SHA1withRSA and returns the signature as Base64.
 */
package com.android.scjr.daiweina.ply;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名（RSA，SHA1WithRSA）。
 */
public class Rsa {

	/** 用PKCS8格式(Base64)的私钥签名，返回Base64的签名；私钥不对时抛出异常 */
	public static String sign(String content, String privateKey) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(key);
		// The content is signed as UTF-8 bytes, and NO_WRAP gives one line of Base64 with no line
		// breaks; key decoding and signing errors are thrown to the caller.
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
