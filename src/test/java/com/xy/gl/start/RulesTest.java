/*
 * Checks the rules beneath the start screens with no UI: how a request form is laid out and
 * signed, how the chat token is decrypted with the login timestamp, when a saved login expires,
 * how the login-number history is kept, and how emoji are escaped for the server. `USERS` and
 * `AppConfig` are shared singletons, so each test sets the state it reads.
 */
package com.xy.gl.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.xy.gl.AppTestSupport;
import com.xy.gl.app.AppConfig;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.net.NameValuePair;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import server.Store;

/** The rules the start and "my" screens rest on. */
public class RulesTest extends AppTestSupport {

    private static final UserUtils USERS = UserUtils.getInstance();

    @Test
    public void theRequestEnvelopeIsSignedAsTheServerChecksIt() throws Exception {
        // The form must carry its eight fields in exactly this order, since the checks below read
        // them by position.
        List<NameValuePair> form = CRMUtils.getHttpMD5JM(null, 1011, new JSONObject().put("Phone", "13800000001"));
        List<String> names = new ArrayList<>();
        for (NameValuePair p : form) names.add(p.getName());
        assertEquals(Arrays.asList("MsgID", "SourceCode", "AppVersion", "Action", "Timestamp", "APPType", "Param", "SignTimeType"), names);
        // The signature input is Action + AppVersion + SourceCode + Timestamp.
        String signed = form.get(3).getValue() + form.get(2).getValue() + form.get(1).getValue() + form.get(4).getValue();
        // That string is rotated by 20 characters, everything from index 20 on followed by the
        // first 20, then hashed with MD5 to give `SignTimeType`.
        assertEquals(Store.md5(signed.substring(20) + signed.substring(0, 20)), form.get(7).getValue());
        assertEquals("{\"Phone\":\"13800000001\"}", form.get(6).getValue());
    }

    @Test
    public void theChatTokenOpensOnlyWithTheTimestampOfItsLogin() throws Exception {
        String userId = "u-admin-000001", timestamp = "1700000000000";
        // The IV is 9999999999999999 minus the timestamp as decimal digits: 9999999999999999 −
        // 1700000000000 = 9998299999999999, sixteen digits for a 16-byte IV.
        String iv = new BigInteger("9999999999999999").subtract(new BigInteger(timestamp)).toString();
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // "xyy" plus 13 hex characters of the user id's MD5 makes a 16-byte AES key.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(("xyy" + Store.md5(userId).substring(0, 13)).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        String token = Base64.getEncoder().encodeToString(c.doFinal(("rongtoken:" + userId).getBytes(StandardCharsets.UTF_8)));

        AppConfig.getInstance().setLoginTimestamp(timestamp);
        assertEquals("rongtoken:" + userId, USERS.loginIMDecode(userId, token));
        AppConfig.getInstance().setLoginTimestamp("1700000000001");
        // A timestamp one higher gives a different IV, so the token no longer decrypts to the
        // original text.
        assertNotEquals("rongtoken:" + userId, USERS.loginIMDecode(userId, token));
    }

    private static String daysAgo(int days) {
        // The extra minute puts each result past the whole-day mark. Eleven days counts as expired
        // and ten does not, so the cutoff lies after ten days and a minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86_400_000L - 60_000));
    }

    @Test
    public void aLoginExpiresAfterMoreThanTenDays() {
        AppConfig.getInstance().setLoginTime(daysAgo(11));
        assertFalse(USERS.checkIsOvertime());                 // nobody is logged in
        AppConfig.getInstance().setUserId("u-admin-000001");
        assertTrue(USERS.checkIsOvertime());
        AppConfig.getInstance().setLoginTime(daysAgo(10));
        assertFalse(USERS.checkIsOvertime());
        AppConfig.getInstance().setLoginTime("2024/01/01");
        assertTrue(USERS.checkIsOvertime());                  // an unreadable time counts as expired
    }

    @Test
    public void theLoginHistoryKeepsTheLastThreeNumbersNewestFirst() {
        // Four logins in turn keep only the three newest numbers.
        for (String phone : new String[]{"13800000001", "13800000002", "13800000003", "13800000005"}) USERS.setLoginNumbers(phone);
        assertEquals(Arrays.asList("13800000005", "13800000003", "13800000002"), USERS.getLoginNumbers());
        USERS.setLoginNumbers("13800000002");
        // Logging in again with a kept number moves it to the front without duplicating it.
        assertEquals(Arrays.asList("13800000002", "13800000005", "13800000003"), USERS.getLoginNumbers());
    }

    @Test
    public void anEmojiInTheIntroTravelsAsEscapesAndComesBack() {
        String escaped = CRMUtils.filterEmoji("热爱😀教育");
        assertEquals("热爱\\ud83d\\ude00教育", escaped);
        assertEquals("热爱😀教育", CRMUtils.unicode2String(escaped));
    }
}
