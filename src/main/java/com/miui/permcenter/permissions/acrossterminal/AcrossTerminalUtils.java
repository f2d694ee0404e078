/*
 * Keeps a per-user XML file of cross-terminal permission grants, a static in-memory copy of it,
 * and the name of the signed-in account. loadAccounts parses the file once into a map from account
 * id to TerminalAccount. Each account holds terminals keyed by terminal id, and each terminal
 * holds PermissionState entries keyed by permission name. Later calls return the same cached map,
 * which callers edit before calling save. save rewrites the whole file from that map, so
 * loadAccounts must have run first.
 */
package com.miui.permcenter.permissions.acrossterminal;

import app.account2.AccountUtil;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.miui.common.utils.UserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class AcrossTerminalUtils {

    /**
     * Cache shared by loadAccounts and save. Null means it is not loaded yet or the last parse
     * failed, so the next loadAccounts reads the file again.
     */
    private static HashMap accountMap = null;
    /**
     * Both paths embed the user id, read once when the class is initialised, so each user gets a
     * separate file.
     */
    private static final String filePath = "/data/misc/user/" + UserUtils.getUserId() + "/securitycenter/across_terminal.xml";
    private static final String dirPath = "/data/misc/user/" + UserUtils.getUserId() + "/securitycenter/";
    /**
     * Empty string while no account is signed in. It is set by init and by the listener below.
     */
    public static String currentAccountName = "";

    // Keeps currentAccountName in sync with the signed-in account
    private static AccountUtil.AccountListener accountListener = new AccountUtil.AccountListener() {
        @Override
        public void onLogout() {
            currentAccountName = "";
            Log.d("AcrossTerminalUtils", "onLogout: ");
        }

        @Override
        public void onLogin(Account account) {
            // A null account is ignored, which leaves the previous name in place.
            if (account != null) {
                currentAccountName = account.name;
                Log.d("AcrossTerminalUtils", "onLoginSuccess: ");
            }
        }
    };

    public static void save() throws Exception {
        FileOutputStream fos = null;
        // Parent directories are created first so that createNewFile does not fail on a missing
        // path.
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            boolean newFile = file.createNewFile();
            Log.d("AcrossTerminalUtils", "NewXML: " + newFile);
        }
        // Opening the stream without append truncates the file, so each save replaces the old
        // contents with the whole current map.
        fos = new FileOutputStream(file);
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(fos, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "runtime-permissions");
        serializer.attribute(null, "version", "1");
        Iterator accountIterator = accountMap.values().iterator();
        while (accountIterator.hasNext()) {
            TerminalAccount terminalAccount = (TerminalAccount) accountIterator.next();
            serializer.startTag(null, "account");
            // Attributes are written in a fixed order because loadAccounts reads them back by
            // position. The order is AccountId on account; TerminalId, TerminalName and
            // TerminalType on package; and name, action and onetimeFlag on permission.
            serializer.attribute(null, "AccountId", terminalAccount.getAccount());
            if (terminalAccount.getTerminals() != null) {
                Iterator terminalIterator = terminalAccount.getTerminals().values().iterator();
                while (terminalIterator.hasNext()) {
                    TerminalAccount.TerminalInfo terminalInfo = (TerminalAccount.TerminalInfo) terminalIterator.next();
                    // Each terminal is stored as a package element nested inside its account
                    // element.
                    serializer.startTag(null, "package");
                    serializer.attribute(null, "TerminalId", terminalInfo.getTerminalId());
                    serializer.attribute(null, "TerminalName", terminalInfo.getTerminalName());
                    // The int type is stored as decimal text and parsed back with
                    // Integer.parseInt; for example, 2 becomes "2".
                    serializer.attribute(null, "TerminalType", String.valueOf(terminalInfo.getTerminalType()));
                    Log.d("AcrossTerminalUtils", "NewXML: terminalId = " + terminalInfo.getTerminalId() + ",terminalName = " + terminalInfo.getTerminalName() + ",terminalType = " + terminalInfo.getTerminalType());
                    Iterator permissionIterator;
                    Map.Entry entry;
                    if (terminalInfo.getPermissions() != null) {
                        permissionIterator = terminalInfo.getPermissions().entrySet().iterator();
                        while (permissionIterator.hasNext()) {
                            entry = (Map.Entry) permissionIterator.next();
                            TerminalAccount.PermissionState permissionState = (TerminalAccount.PermissionState) entry.getValue();
                            serializer.startTag(null, "permission");
                            serializer.attribute(null, "name", permissionState.getPermissionName());
                            serializer.attribute(null, "action", permissionState.getAction() + "");
                            serializer.attribute(null, "onetimeFlag", permissionState.getOnetimeFlag() + "");
                            serializer.endTag(null, "permission");
                            Log.d("AcrossTerminalUtils", "NewXML: permissionName = " + permissionState.getPermissionName() + ", action = " + permissionState.getAction() + ", onetimeFlag = " + permissionState.getOnetimeFlag());
                        }
                    }
                    serializer.endTag(null, "package");
                }
            }
            serializer.endTag(null, "account");
        }
        serializer.endTag(null, "runtime-permissions");
        serializer.endDocument();
        fos.flush();
        fos.close();
    }

    public static HashMap loadAccounts() throws Exception {
        // Cached: after the first successful call the file is never re-read, and callers share and
        // mutate this same map that save() writes out.
        if (accountMap != null) return accountMap;
        // With no file yet, an empty map is cached and returned, so a later save can create the
        // file from it.
        if (!new File(filePath).exists()) {
            accountMap = new HashMap<>();
            return accountMap;
        }

        FileInputStream input = new FileInputStream(filePath);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, "UTF-8");
        int eventType = parser.getEventType();
        TerminalAccount account = null;
        TerminalAccount.TerminalInfo terminal = null;

        try {
        // Event codes follow XmlPullParser: 0 is START_DOCUMENT, 2 is START_TAG and 3 is END_TAG.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case 0:
                    // START_DOCUMENT creates the map that finished accounts are added to.
                    accountMap = new HashMap<>();
                    break;
                case 2:
                    if ("account".equals(parser.getName())) {
                        // Attributes are read by index, which relies on the order save writes them
                        // in; a file with a different attribute order would be misread.
                        String accountId = parser.getAttributeValue(0);
                        account = new TerminalAccount();
                        account.setAccount(accountId);
                    }

                    if ("package".equals(parser.getName())) {
                        String terminalId = parser.getAttributeValue(0);
                        String terminalName = parser.getAttributeValue(1);
                        String terminalType = parser.getAttributeValue(2);

                        terminal = new TerminalAccount.TerminalInfo();
                        terminal.setTerminalId(terminalId);
                        terminal.setTerminalName(terminalName);
                        terminal.setTerminalType(Integer.parseInt(terminalType));

                        // Each terminal starts with an empty permission map so that its permission
                        // elements have somewhere to go.
                        HashMap<String, TerminalAccount.PermissionState> permissions = new HashMap<>();
                        terminal.putPermissions(permissions);
                    }

                    // A permission element outside any package element is skipped, because
                    // terminal is null there.
                    if ("permission".equals(parser.getName()) && terminal != null) {

                        String permissionName = parser.getAttributeValue(0);
                        int action = Integer.parseInt(parser.getAttributeValue(1));
                        int onetimeFlag = 0;
                        // An entry may lack the third attribute; if reading it throws
                        // IndexOutOfBoundsException, the flag stays 0. For example, name="X"
                        // action="1" with no flag gives action 1 and flag 0.
                        try {
                            onetimeFlag = Integer.parseInt(parser.getAttributeValue(2));
                        } catch (IndexOutOfBoundsException e) {
                            Log.d("AcrossTerminalUtils", "getAllTerminalPermissions: oneTimeFlag is null");
                            e.printStackTrace();
                        }

                        TerminalAccount.PermissionState permissionState = new TerminalAccount.PermissionState(permissionName, action);
                        permissionState.setOnetimeFlag(onetimeFlag);

                        Log.d("AcrossTerminalUtils", "getAllTerminalPermissions: oneTimeFlag is null");

                        // A repeated permission name within one terminal replaces the earlier
                        // state.
                        terminal.getPermissions().put(permissionName, permissionState);
                    }

                    break;
                case 3:
                    // A terminal joins its account only when its package element closes, keyed by
                    // terminal id, so a later terminal with the same id replaces it. Clearing
                    // terminal makes any stray permissions that follow get skipped.
                    if ("package".equals(parser.getName()) && account != null && terminal != null) {
                        account.getTerminals().put(terminal.getTerminalId(), terminal);
                        terminal = null;
                    }

                    // Accounts enter the cache only when their closing tag is seen, keyed by
                    // account id, so a duplicate id replaces the earlier account.
                    if ("account".equals(parser.getName()) && accountMap != null && account != null) {
                        accountMap.put(account.getAccount(), account);
                        account = null;
                    }
            }

            eventType = parser.next();
        }
        } catch (Exception e) {
            // On any parse or number-format failure, the cache is reset to null so later calls do
            // not return a partial map, and the error is rethrown.
            accountMap = null;
            throw e;
        }

        return accountMap;
    }

    /**
     * Reads the current account name now, then registers the listener so that later logins and
     * logouts update it.
     */
    public static void init(Context context) {
        currentAccountName = AccountUtil.getAccountName(context);
        AccountUtil.addListener(context, accountListener);
    }
}
