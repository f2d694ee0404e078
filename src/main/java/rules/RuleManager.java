/*
 * Runs a two-stage rule pipeline over a target: token rules split the text and count hits, then
 * config rules count further hits once the tokens are filtered into sorted tags. All hit counts
 * share one int array laid out as consecutive blocks, token rules first, with each rule's block
 * start precomputed as an offset. applyGroupRules relies on initialize having run and on counts
 * left by applyTokenRules.
 */
package rules;

import android.util.Log;

import engine.RuleConfig;
import engine.RuleTarget;
import engine.TokenFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RuleManager {
    /**
     * Static, so the token rules and any state they hold are shared by every manager; only the
     * first constructor creates them.
     */
    private static TokenRule[] rules;
    public ConfigRule[] groups;
    private int[] tokenOffsets;
    private int[] groupOffsets;
    private int tokenRuleCount;
    private int groupRuleCount;
    private boolean initialized;
    private RuleConfig config = null;

    public RuleManager() {
        initialized = false;
        if (RuleManager.rules == null) {
            TokenRule barrage = new BarrageReportTask();
            TokenRule message = new MessageParser();
            TokenRule codec = new CodecProvider();
            RuleManager.rules = new TokenRule[]{barrage, message, codec};
        }
        ConfigRule charset = new CharSetRule();
        ConfigRule length = new LengthRule();
        this.groups = new ConfigRule[]{charset, length};

        this.tokenRuleCount = 0;
        this.tokenOffsets = new int[rules.length];
        // Each token rule gets a contiguous block: counts 2, 3 and 1 give offsets 0, 2 and 5 and a
        // total of 6.
        for (int i = 0; i < rules.length; ++i) {
            int count = rules[i].count();
            this.tokenOffsets[i] = this.tokenRuleCount;
            this.tokenRuleCount += count;
        }
    }

    /**
     * 收集可用的分词，写回目标
     *
     * @param target 规则目标
     */
    private void collectTokens(RuleTarget target) {
        List<String> exTokens = target.getPhrases();
        Set<String> tokens = new TreeSet<String>();
        for (String token : exTokens) {
            // Needs setConfig first, since config is null until then; the TreeSet drops duplicate
            // tokens.
            String[] splitedTokens = this.config.split(token);
            for (String stoken : splitedTokens) {
                if (TokenFilter.isValid(stoken) || this.config.isKeyword(stoken)) {
                    tokens.add(stoken);
                }
            }
        }
        target.setTags(tokens);
    }

    public int getRuleCount() {
        if (this.initialized) {
            return this.groupRuleCount + this.tokenRuleCount;
        } else {
            Log.e("RuleManager", "getRuleCount failed for having not be initialized.");
        }
        return 0;
    }

    public ConfigRule[] getGroups() {
        return this.groups;
    }

    /**
     * 统计规则数量
     */
    public void initialize() {
        // Must run after the group rules are configured, because CharSetRule.count reads its
        // loaded characters.
        this.groupRuleCount = 0;
        this.groupOffsets = new int[this.groups.length];
        for (int i = 0; i < this.groups.length; ++i) {
            int count = this.groups[i].count();
            this.groupOffsets[i] = this.groupRuleCount;
            this.groupRuleCount += count;
        }
        this.initialized = true;
    }

    /**
     * 解析标签规则(分词，统计命中)
     *
     * @param target 规则目标
     */
    public void applyTokenRules(RuleTarget target) {
        List tokens = new ArrayList();
        tokens.add(target.getText());
        int[] tokenCounts = new int[this.tokenRuleCount];
        //各规则依次分词并统计命中
        for (int i = 0; i < rules.length; ++i) {
            rules[i].reset();
            // Order matters: each rule expands the tokens produced by the previous one, starting
            // from the whole text.
            tokens = rules[i].expandAll(tokens);
            rules[i].apply(target, tokenCounts, this.tokenOffsets[i]);
        }
        //设定分词
        target.setTokens(tokens);
        //设定标签命中
        target.setRuleCounts(tokenCounts);
    }

    /**
     * 解析通用规则(分类，统计命中)
     *
     * @param target 规则目标
     */
    public void applyGroupRules(RuleTarget target) {
        // Tags are collected once per target; a target that already has tags keeps them.
        if (target.getTags() == null) {
            //先进行标签提取
            this.collectTokens(target);
            //排序
            List<String> tags = new ArrayList<String>();
            tags.addAll(target.getTags());
            Collections.sort(tags);
            target.setSortedTags(tags);
        }
        //统计分类策略
        int[] counts = new int[this.getRuleCount()];
        int[] tokenCounts = target.getRuleCounts();
        int[] configCounts = new int[this.getRuleCount()];
        // Copies token hits into the front of the combined array, which expects applyTokenRules to
        // have stored at least tokenRuleCount counts.
        for (int i = 0; i < this.tokenRuleCount; ++i) {
            int count = tokenCounts[i];
            configCounts[i] = count;
        }
        for (int i = 0; i < this.groups.length; ++i) {
            // Group blocks start after all token slots, at tokenRuleCount plus the group's own
            // offset.
            this.groups[i].apply(target, configCounts, this.tokenRuleCount + this.groupOffsets[i]);
        }
        //设定命中策略
        target.setRuleCounts(configCounts);
    }

    public void setConfig(RuleConfig cg) {
        this.config = cg;
    }
}
