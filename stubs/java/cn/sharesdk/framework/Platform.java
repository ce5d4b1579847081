// Stand-in for ShareSDK: a share target; shared texts are kept in memory (getSharedTexts) instead of opening the other app.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Platform {
    private static final Map<String, List<String>> shared = new HashMap<String, List<String>>();
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * No result is reported to any listener here, unlike ShareSDK, which reports each share's
     * outcome to the platform's action listener.
     */
    public void share(ShareParams params) {
        synchronized (shared) {
            if (!shared.containsKey(name))
                shared.put(name, new ArrayList<String>());
            shared.get(name).add(params.getText());
        }
    }

    public static List<String> getSharedTexts(String platformName) {
        synchronized (shared) {
            List<String> texts = shared.get(platformName);
            return texts == null ? new ArrayList<String>() : new ArrayList<String>(texts);
        }
    }

    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
