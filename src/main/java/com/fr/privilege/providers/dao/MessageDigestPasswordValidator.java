/*
 * Checks a client password by encoding it with CodeUtils.md5Encode using the stored salt and
 * algorithm, then comparing the result case-insensitively with the stored local password. Salt and
 * algorithm come from the constructor or from XML attributes read by readXML, and writeXML writes
 * them back; both encoding overloads share that state.
 */
package com.fr.privilege.providers.dao;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.CodeUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 通过消息摘要算法加密密码的验证类
 */
public class MessageDigestPasswordValidator extends AbstractPasswordValidator {

	public final static PasswordValidator MD5_PASSWORD_VALIDATOR = new MessageDigestPasswordValidator("", "MD5");

	private Object salt;

	private String algorithm;

	public MessageDigestPasswordValidator() {
        super();
    }

    public MessageDigestPasswordValidator(Object salt, String algorithm) {
		super();
		this.salt = salt;
        this.algorithm = algorithm;

	}

	/**
	 * 判断本地密码和加密后的客户端密码是否相同，忽略大小写
	 * @param localPassword 本地密码
	 * @param clientPassword 客户端密码
	 * @return 是否相同
	 */
	public boolean validatePassword(String localPassword, String clientPassword) {
		// Concatenation turns a null local password into the text "null" instead of throwing.
		String pass1 = "" + localPassword;

		String pass2 = encodePassword(clientPassword);
		return pass1.equalsIgnoreCase(pass2);
	}

    /**
     * 得到 JSON 对象
     * @return JSON 对象
     */
    @Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// These are fixed values that do not depend on salt or algorithm.
		jo.put("encrypt", 2);
		jo.put("myencrypt", "");
		return jo;
	}

	/**
	 *set方法
	 * @param reader xml读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			// Absent attributes reset the field to null, which writeXML then omits.
			salt = reader.getAttrAsString("salt", null);
            algorithm = reader.getAttrAsString("algorithm", null);
		}

	}

	/**
	 *Writer方法
	 * @param writer xml 写入器
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		if (salt != null) {
			writer.attr("salt", salt.toString());
		}
        if (algorithm != null) {
            writer.attr("algorithm", algorithm);
        }
	}

    /**
     * The user name is not used, so equal passwords under one salt and algorithm encode
     * identically for every user.
     */
    public String encodePassword(String clientPassword, String clientUsername) {
        // the digest ignores the user name (shouldIgnoreUsername)
        return encodePassword(clientPassword);
    }

	public String encodePassword(String clientPassword) {
		return CodeUtils.md5Encode(clientPassword, salt, algorithm);
	}

}
