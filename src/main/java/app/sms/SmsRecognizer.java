package app.sms;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import smskeyword.KeywordStore;
import smsmodel.BlockModel;
import smsmodel.KeywordRecognizer;
import smsmodel.ModelClassifier;
import smspattern.SmsPatterns;
import text.embedding.EmbeddingVocab;

/**
 * Decides whether an SMS is intercepted or counted as spam, using patterns, a keyword table and
 * two models loaded from one directory.
 */
public class SmsRecognizer {

    public static volatile SmsRecognizer instance;

    public KeywordRecognizer keywordRecognizer;
    public EmbeddingVocab textFeatureExtractor;
    public ModelClassifier modelClassifier;
    public BlockModel blockModel;
    public boolean ready;

    /**
     * If a model fails to load, ready stays false and every check returns false instead of
     * throwing. The keyword recognizer is built before loading, so it exists even then.
     */
    public SmsRecognizer(String modelPath) {
        // Normalised so that "/data/m" and "/data/m/" give the same path.
        if (!modelPath.endsWith("/")) {
            modelPath = modelPath + "/";
        }
        keywordRecognizer = new KeywordRecognizer();
        try {
            textFeatureExtractor = new EmbeddingVocab(modelPath);
            modelClassifier = new ModelClassifier(modelPath);
            blockModel = new BlockModel(modelPath);
            ready = true;
        } catch (IOException | RuntimeException e) {
            Log.e("SmsRecognizer", "SmsRecognizer init error:" + Log.getStackTraceString(e));
            this.ready = false;
        }
    }

    /**
     * Get the SmsRecognizer instance.
     * Because the init loads the models, you should call this function
     * in a background thread.
     *
     * @param modelPath the model directory; a trailing '/' is added if missing.
     * @return SmsRecognizer, the detect entry.
     */
    public static synchronized SmsRecognizer getInstance(String modelPath) {
        // The first caller's path wins. Later paths are ignored while an instance exists, even if
        // its load failed.
        if (instance == null) {
            synchronized (SmsRecognizer.class) {
                if (instance == null) {
                    instance = new SmsRecognizer(modelPath);
                }
            }
        }
        return instance;
    }

    /**
     * Release the SmsRecognizer.
     * Clears the loaded tables and closes the model interpreters.
     */
    public void release() {
        // Clears the shared instance so the next getInstance loads fresh models. This object then
        // answers false to every check because ready is false.
        synchronized (this) {
            ready = false;
            if (instance != null) {
                instance = null;
            }
            if (keywordRecognizer != null) {
                KeywordStore keywordStore = keywordRecognizer.keywordStore;
                if (keywordStore != null) {
                    Map entries = keywordStore.entries;
                    if (entries != null) {
                        entries.clear();
                    }
                }
            }
            if (this.textFeatureExtractor != null) {
                Map vocab = this.textFeatureExtractor.vocab;
                if (vocab != null) {
                    vocab.clear();
                }
            }
            if (this.modelClassifier != null) {
                org.tensorflow.lite.Interpreter interpreter = this.modelClassifier.interpreter;
                if (interpreter != null) {
                    interpreter.close();
                }
            }
            if (blockModel != null) {
                org.tensorflow.lite.Interpreter interpreter = blockModel.interpreter;
                if (interpreter != null) {
                    interpreter.close();
                }
            }
        }
    }

    /**
     * Return true for intercept SMS based on the pattern, keywords and the block model.
     *
     * @param address message from
     * @param text message body
     * @return true for intercept
     */
    public boolean shouldIntercept(String address, String text) {
        if (!ready) {
            return false;
        }
        if (text == null || text.equals("")) {
            return false;
        }
        // Text that misses the intercept pattern is never intercepted, even if a keyword or the
        // block model would flag it.
        if (!SmsPatterns.INTERCEPT_PATTERN.matcher(text).find()) {
            return false;
        }
        // A keyword hit intercepts without running the model.
        if (keywordRecognizer.matches(address, text)) {
            return true;
        }
        float[][] tensor = textFeatureExtractor.embed(text);
        return blockModel.predict(tensor);
    }

    /**
     * Return true for intercept SMS based on the classifier model.
     *
     * @param message the message body
     * @return true for intercept
     */
    public boolean isSpamMessage(String message) {
        if (!ready) {
            return false;
        }
        if (message == null || message.equals("")) {
            return false;
        }
        // Each exempt pattern must match the whole message, not just part of it.
        if (SmsPatterns.EXEMPT_PATTERN.matcher(message).matches()) {
            return false;
        }
        if (SmsPatterns.EXTRA_EXEMPT_PATTERN.matcher(message).matches()) {
            return false;
        }
        // Here a keyword match means not spam, the reverse of shouldIntercept.
        if (keywordRecognizer.matches("0", message)) {
            return false;
        }
        float[][] tensor = textFeatureExtractor.embed(message);
        // A message the block model flags is reported as not spam. Only the rest reach the
        // classifier, which reuses the same embedding.
        if (blockModel.predict(tensor)) {
            return false;
        }
        return modelClassifier.predict(tensor);
    }
}
