/*
 * Holds canned JSON response bodies for the predownload service and hands three of them out
 * through getters on INSTANCE. Every body uses one envelope of errCode, msg, data and logId, and
 * the three returned here all carry errCode 200 with msg success. Each string starts with a
 * newline, which JSON parsers skip as whitespace. Some fields carry JSON inside a string value, so
 * a consumer must parse the outer body and then parse those strings again.
 */
package predownload.config;

/**
 * 预下载接口的 JSON 样例。
 */
public  final  class PredownloadConfigs {

    /**
     * The only instance, created when the class loads; with the constructor private, callers reach
     * the samples through INSTANCE. The getters are instance methods but return static constants,
     * so every call yields the same String object.
     */
    public static final PredownloadConfigs INSTANCE = new PredownloadConfigs();

    //  应用内下载白名单
    private static final String whitelistJson = "\n" +
            "{\n" +
            "    \"errCode\": 200,\n" +
            "    \"msg\": \"success\",\n" +
            "    \"data\": {\n" +
            "        \"packageWhiteInfos\": [\n" +
            "            {\n" +
            "                \"packageName\":\"com.xiaomi.client\",\n" +
            "                \"privateConfig\":{\n" +
            "                    \"isInGameDownload\":true\n" +
            "                }\n" +
            "            },\n" +
            "            {\n" +
            "                \"packageName\":\"com.tencent.tmgp.sgame\",\n" +
            "                \"privateConfig\":{\n" +
            "                    \"isInGameDownload\":true\n" +
            "                }\n" +
            "            },\n" +
            "            {\n" +
            "                \"packageName\":\"com.tencent.tmgp.speedmobile\",\n" +
            "                \"privateConfig\":{\n" +
            "                    \"isInGameDownload\":false\n" +
            "                }\n" +
            "            },\n" +
            "            {\n" +
            "                \"packageName\":\"com.tencent.tgpa.testdemo\",\n" +
            "                \"privateConfig\":{\n" +
            "                    \"isInGameDownload\":false\n" +
            "                }\n" +
            "            }\n" +
            "        ],\n" +
            "        \"commonConfig\": {\n" +
            "            \"isPreDownloadV2Enabled\": true,\n" +
            "            \"isUsePreDownloadV2\": true,\n" +
            "            \"isTgpaUseCustomRetryInterval\": true,\n" +
            "            \"retryInterval\": 240,\n" +
            "            \"retryTimes\": 5,\n" +
            "            \"temperatureMax\": 40,\n" +
            "            \"singleDownloadTimeMax\": 10\n" +
            "        }\n" +
            "    },\n" +
            "    \"logId\": \"CTR-workstation.example_1201145246445_f66b\"\n" +
            "}\n";


    // 预下载服务声明
    private static final String agreementJson = "\n" +
            "{\n" +
            "  \"errCode\": 200,\n" +
            "  \"msg\": \"success\",\n" +
            "  \"data\": {\n" +
            "    \"link\": \"https://example.com/service_agreement\",\n" +
            "    \"statementTitle\": \"《资源闲时更新服务声明》\",\n" +
            "    \"toast\": \"如您处在WLAN环境中，在设备闲置且息屏状态下，设备可以提前下载该游戏最新资源包，待游戏新版本发布后将无需等待更新。\"\n" +
            "  },\n" +
            "  \"logId\": \"CTR-admin.predownload.example_1117080409363_43ed\"\n" +
            "}\n";

    // 任务列表
    private static final String taskListJson = "\n" +
            "{\n" +
            "    \"errCode\":200,\n" +
            "    \"msg\":\"success\",\n" +
            "    \"data\":[\n" +
            "        {\n" +
            "            \"taskId\":47,\n" +
            "            \"devAppId\":\"DEV_APP_ID_1\",\n" +
            "            \"gameName\":\"和平精英\",\n" +
            "            \"packageName\":\"com.tencent.tmgp.pubgmhd\",\n" +
            "            \"taskStatus\":\"online\",\n" +
            "            \"effectiveStartTime\":1766464800000,\n" +
            "            \"effectiveEndTime\":1767021600000,\n" +
            "            \"cdnPeriods\":\"[\\n" +
            "                {\\n" +
            "                    \\\"begin_time\\\":\\\"01:00:00\\\",\\n" +
            "                    \\\"end_time\\\":\\\"11:00:00\\\"\\n" +
            "                },\\n" +
            "                {\\n" +
            "                    \\\"begin_time\\\":\\\"11:00:00\\\",\\n" +
            "                    \\\"end_time\\\":\\\"17:00:00\\\"\\n" +
            "                },\\n" +
            "                {\\n" +
            "                    \\\"begin_time\\\":\\\"18:00:00\\\",\\n" +
            "                    \\\"end_time\\\":\\\"22:00:00\\\"\\n" +
            "                }\\n" +
            "            ]\",\n" +
            "            \"timeStamp\":1766821169299,\n" +
            "            \"isTest\":false,\n" +
            "            \"isTencentGame\":true,\n" +
            "            \"pkgVersion\":\"1010101\",\n" +
            "            \"token\":\"token_tencent01\",\n" +
            "            \"extraInfo\":\"{\\n" +
            "                \\\"fileName\\\":\\\"和平精英更新包\\\",\\n" +
            "                \\\"channel\\\":\\\"tencent\\\",\\n" +
            "                \\\"interval\\\":300,\\n" +
            "                \\\"priorityLevel\\\":1,\\n" +
            "                \\\"api_key\\\":\\\"key_tencent\\\",\\n" +
            "                \\\"api_sign\\\":\\\"sign_tencent\\\"\\n" +
            "            }\",\n" +
            "            \"createTime\":\"2025-12-23T03:45:03.000+0000\",\n" +
            "            \"pkgList\":null\n" +
            "        },\n" +
            "        {\n" +
            "            \"taskId\":48,\n" +
            "            \"devAppId\":\"DEV_APP_ID_2\",\n" +
            "            \"gameName\":\"游戏内下载TEST02\",\n" +
            "            \"packageName\":\"com.xiaomi01.client.mi\",\n" +
            "            \"taskStatus\":\"online\",\n" +
            "            \"effectiveStartTime\":1766561100000,\n" +
            "            \"effectiveEndTime\":1767023400000,\n" +
            "            \"cdnPeriods\":\"[\\n" +
            "                {\\n" +
            "                    \\\"begin_time\\\":\\\"10:00:00\\\",\\n" +
            "                    \\\"end_time\\\":\\\"11:11:00\\\"\\n" +
            "                },\\n" +
            "                {\\n" +
            "                    \\\"begin_time\\\":\\\"12:01:00\\\",\\n" +
            "                    \\\"end_time\\\":\\\"20:11:00\\\"\\n" +
            "                }\\n" +
            "            ]\",\n" +
            "            \"timeStamp\":1766821169299,\n" +
            "            \"isTest\":false,\n" +
            "            \"isTencentGame\":false,\n" +
            "            \"pkgVersion\":\"11111101\",\n" +
            "            \"token\":\"TEST_TOKEN\",\n" +
            "            \"extraInfo\":null,\n" +
            "            \"createTime\":\"2025-12-24T06:31:58.000+0000\",\n" +
            "            \"pkgList\":[\n" +
            "                {\n" +
            "                    \"pkgName\":\"com.xiaomi01.client.mi\",\n" +
            "                    \"desc\":\"正式游戏《游戏内下载TEST02》资源包WLAN下载\",\n" +
            "                    \"index\":1,\n" +
            "                    \"fileName\":\"资源包名称02（正式）\",\n" +
            "                    \"md5\":\"bc5825da3f35f813cda864755e39ba88\",\n" +
            "                    \"size\":3460300800,\n" +
            "                    \"url\":\"https://cdn.files.example/predownload/resource_pack_a.zip\"\n" +
            "                }\n" +
            "            ]\n" +
            "        },\n" +
            "        {\n" +
            "            \"taskId\":51,\n" +
            "            \"devAppId\":\"DEV_APP_ID_3\",\n" +
            "            \"gameName\":\"游戏内下载TEST01\",\n" +
            "            \"packageName\":\"com.xiaomi.client.mi\",\n" +
            "            \"taskStatus\":\"online\",\n" +
            "            \"effectiveStartTime\":1766665740000,\n" +
            "            \"effectiveEndTime\":1767023400000,\n" +
            "            \"cdnPeriods\":\"[\\n" +
            "                {\\n" +
            "                    \\\"begin_time\\\":\\\"10:00:00\\\",\\n" +
            "                    \\\"end_time\\\":\\\"11:11:00\\\"\\n" +
            "                },\\n" +
            "                {\\n" +
            "                    \\\"begin_time\\\":\\\"12:01:00\\\",\\n" +
            "                    \\\"end_time\\\":\\\"21:11:00\\\"\\n" +
            "                }\\n" +
            "            ]\",\n" +
            "            \"timeStamp\":1766821169299,\n" +
            "            \"isTest\":false,\n" +
            "            \"isTencentGame\":false,\n" +
            "            \"pkgVersion\":\"10086\",\n" +
            "            \"token\":\"TEST_TOKEN\",\n" +
            "            \"extraInfo\":null,\n" +
            "            \"createTime\":\"2025-12-25T12:20:42.000+0000\",\n" +
            "            \"pkgList\":[\n" +
            "                {\n" +
            "                    \"pkgName\":\"com.xiaomi.client.mi\",\n" +
            "                    \"desc\":\"正式游戏《游戏内下载TEST01》资源包WLAN下载\",\n" +
            "                    \"index\":1,\n" +
            "                    \"fileName\":\"资源包名称01（正式1）\",\n" +
            "                    \"md5\":\"bc5825da3f35f813cda864755e39ba88\",\n" +
            "                    \"size\":1024000,\n" +
            "                    \"url\":\"https://storage.files.example/predownload/resource_pack_b.zip\"\n" +
            "                },\n" +
            "                {\n" +
            "    \"pkgName\":\"com.xiaomi.client.mi\",\n" +
            "                    \"desc\":\"正式游戏《游戏内下载TEST01》资源包WLAN下载\",\n" +
            "                    \"index\":2,\n" +
            "                    \"fileName\":\"资源包名称02（正式1）\",\n" +
            "                    \"md5\":\"bc5825da3f35f813cda864755e39ba89\",\n" +
            "                    \"size\":1024000,\n" +
            "                    \"url\":\"https://cdn.files.example/predownload/resource_pack_c.apk\"\n" +
            "                }\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"logId\":\"CTR-staging.predownload.example_1227153929297_4981\"\n" +
            "    }\n";


    // 任务详情
    private static final String singleTaskJson = "\n" +
            "{\n" +
            "  \"errCode\": 200,\n" +
            "  \"msg\": \"success\",\n" +
            "  \"data\": {\n" +
            "    \"taskId\": 123456,\n" +
            "    \"gameName\": \"Example Game\",\n" +
            "    \"packageName\": \"packageName1\",\n" +
            "    \"effectiveStartTime\": 1763463633,\n" +
            "    \"effectiveEndTime\": 1763463633,\n" +
            "    \"isTest\": false,\n" +
            "    \"isTencentGame\": true,\n" +
            "    \"extraInfo\": \"{\\\"fileName\\\":\\\"resource_v1.zip\\\",\\\"packageVersion\\\":\\\"1.2.0\\\",\\\"priorityLevel\\\":1}\",\n" +
            "    \"pkgList\": [\n" +
            "      {\n" +
            "        \"pkgName\": \"packageName1\",\n" +
            "        \"fileName\": \"resource_v1.zip\",\n" +
            "        \"desc\": \"Initial resource pack\",\n" +
            "        \"index\": 1,\n" +
            "        \"md5\": \"e10adc3949ba59abbe56e057f20f883e\",\n" +
            "        \"size\": 10485760,\n" +
            "        \"url\": \"https://cdn.example.com/resource_v1.zip\"\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"logId\": \"CTR-admin.predownload.example_1117080409363_43ed\"\n" +
            "}\n";

    // 任务终止
    private static final String terminatedJson = "\n" +
            "{\n" +
            "  \"errCode\": 3002,\n" +
            "  \"msg\": \"Task terminated\",\n" +
            "  \"data\": null,\n" +
            "  \"logId\": \"CTR-admin.predownload.example_1117080409363_43ed\"\n" +
            "}\n";

    // 服务声明信息不存在
    private static final String toastMissingJson = "\n" +
            "{\n" +
            "  \"errCode\": 3004,\n" +
            "  \"msg\": \"Toast info not found\",\n" +
            "  \"data\": null,\n" +
            "  \"logId\": \"CTR-admin.predownload.example_1117080409363_43ed\"\n" +
            "}\n";


    /**
     * Private and empty: it blocks outside instantiation and has no work to do, since every sample
     * is a compile-time constant.
     */
    private PredownloadConfigs() {
    }

    /**
     * Returns the whitelist sample: data.packageWhiteInfos lists four packages, each with
     * privateConfig.isInGameDownload, true for the first two and false for the last two.
     * data.commonConfig sets isPreDownloadV2Enabled, isUsePreDownloadV2 and
     * isTgpaUseCustomRetryInterval all to true, plus retryInterval 240, retryTimes 5,
     * temperatureMax 40 and singleDownloadTimeMax 10. These numbers carry no unit in the JSON, so
     * their meaning rests on the code that reads them.
     */
    public final String getWhitelistJson() {
        return whitelistJson;
    }

    /**
     * Returns the task-list sample, whose data is an array of three tasks with taskId 47, 48 and
     * 51. Each cdnPeriods is a string holding a JSON array of begin_time and end_time pairs in
     * HH:mm:ss form, so it needs a second parse; task 47 lists 01:00:00 to 11:00:00, 11:00:00 to
     * 17:00:00 and 18:00:00 to 22:00:00. Task 47 has extraInfo as a nested JSON string and pkgList
     * null, and tasks 48 and 51 are the reverse. Task 48's package size 3460300800 exceeds
     * Integer.MAX_VALUE 2147483647, so size must be read as a long.
     */
    public final String getTaskListJson() {
        return taskListJson;
    }

    /**
     * Returns the single-task sample, whose data is one task object rather than an array. Its
     * extraInfo is a string holding a JSON object with fileName, packageVersion and priorityLevel
     * 1, so it needs a second parse. Its pkgList has one package with index 1 and size 10485760,
     * which is 10 × 1024 × 1024. It has no taskStatus, cdnPeriods, token or createTime fields, so
     * a parser shared with the task list must allow them to be absent.
     */
    public final String getSingleTaskJson() {
        return singleTaskJson;
    }
}
