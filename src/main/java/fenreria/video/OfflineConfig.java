/*
 * Describes one cached page for Gson: the page URL, an entry for the page file and entries for its
 * sub-resources. Each entry holds a URL, a local path, a response time and an update time.
 * Resources are found by exact URL match. putResource and updateResource change an existing match
 * in place or add a new entry. mergeWith combines a new config with an older one, and isComplete
 * reports whether every entry has a cached file. lastModified is transient, so it stays out of the
 * JSON and out of equals and hashCode, though toString shows it.
 */
package fenreria.video;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class OfflineConfig {
    @SerializedName("html_url")
    private String htmlUrl;
    @SerializedName("html")
    private AssetConfig html;
    @SerializedName("resources")
    private List<AssetConfig> resources;
    public transient long lastModified;

    public AssetConfig getHtml() {
        return html;
    }

    /**
     * Linear scan that returns the first entry with an equal URL. TextUtils.equals treats two
     * nulls as equal, so a null url matches an entry whose URL is null.
     */
    public AssetConfig findResource(String url) {
        if (resources == null) {
            return null;
        }
        for (AssetConfig res : resources) {
            if (TextUtils.equals(res.getUrl(), url)) {
                return res;
            }
        }
        return null;
    }

    /**
     * Builds a new config and leaves both inputs unchanged. this.html and old must be non-null.
     * Only this config's resources are kept, each merged with the old entry of the same URL, or
     * with null when there is none. Old resources missing here are dropped.
     */
    public OfflineConfig mergeWith(OfflineConfig old) {
        OfflineConfig merged = new OfflineConfig();
        merged.setHtmlUrl(htmlUrl);
        merged.setHtml(html.mergeWith(old.getHtml()));
        if (resources != null) {
            List<AssetConfig> mergedResources = new ArrayList<>();
            for (AssetConfig res : resources) {
                AssetConfig oldRes = old.findResource(res.getUrl());
                mergedResources.add(res.mergeWith(oldRes));
            }
            merged.setResources(mergedResources);
        }
        return merged;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Appends without checking for an existing entry with the same URL, so duplicates are possible
     * here.
     */
    public void addResource(AssetConfig asset) {
        if (resources == null) {
            resources = new ArrayList<>();
        }
        resources.add(asset);
    }

    /**
     * Copies path and times from asset into the first entry with the same URI, or into a new
     * entry. The caller's asset object is never stored itself, and its own URL is ignored in
     * favour of uri.
     */
    public void putResource(String uri, AssetConfig asset) {
        if (resources != null) {
            for (AssetConfig res : resources) {
                if (TextUtils.equals(res.getUrl(), uri)) {
                    res.setPath(asset.getPath());
                    res.setResponseTime(asset.getResponseTime());
                    res.setUpdateTime(asset.getUpdateTime());
                    return;
                }
            }
        } else {
            resources = new ArrayList<>();
        }
        AssetConfig res = new AssetConfig();
        res.setUrl(uri);
        res.setPath(asset.getPath());
        res.setResponseTime(asset.getResponseTime());
        res.setUpdateTime(asset.getUpdateTime());
        resources.add(res);
    }

    /**
     * Path and update time are always replaced, but a response time already set to a non-zero
     * value is kept. For example, an entry with responseTime 100 updated with time 200 keeps 100
     * and gets updateTime 200. A new entry gets 200 for both.
     */
    public void updateResource(String uri, String path, long time) {
        if (resources != null) {
            for (AssetConfig res : resources) {
                if (TextUtils.equals(res.getUrl(), uri)) {
                    res.setPath(path);
                    if (res.getResponseTime() == 0) {
                        res.setResponseTime(time);
                    }
                    res.setUpdateTime(time);
                    return;
                }
            }
        } else {
            resources = new ArrayList<>();
        }
        AssetConfig res = new AssetConfig();
        res.setUrl(uri);
        res.setPath(path);
        res.setResponseTime(time);
        res.setUpdateTime(time);
        resources.add(res);
    }

    public void setResources(List<AssetConfig> resources) {
        this.resources = resources;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OfflineConfig)) return false;
        final OfflineConfig other = (OfflineConfig) o;
        // canEqual keeps equality symmetric when a subclass narrows it.
        if (!other.canEqual(this)) return false;
        final Object this$htmlUrl = this.getHtmlUrl();
        final Object other$htmlUrl = other.getHtmlUrl();
        if (this$htmlUrl == null ? other$htmlUrl != null : !this$htmlUrl.equals(other$htmlUrl)) return false;
        final Object this$html = this.getHtml();
        final Object other$html = other.getHtml();
        if (this$html == null ? other$html != null : !this$html.equals(other$html)) return false;
        final Object this$resources = this.getResources();
        final Object other$resources = other.getResources();
        if (this$resources == null ? other$resources != null : !this$resources.equals(other$resources)) return false;
        return true;
    }

    public boolean canEqual(final Object other) {
        return other instanceof OfflineConfig;
    }

    /**
     * Uses the same three fields as equals, with 43 standing in for null, so equal configs hash
     * alike.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $htmlUrl = this.getHtmlUrl();
        result = result * PRIME + ($htmlUrl == null ? 43 : $htmlUrl.hashCode());
        final Object $html = this.getHtml();
        result = result * PRIME + ($html == null ? 43 : $html.hashCode());
        final Object $resources = this.getResources();
        result = result * PRIME + ($resources == null ? 43 : $resources.hashCode());
        return result;
    }

    public String toString() {
        return "OfflineConfig(htmlUrl=" + this.getHtmlUrl() + ", html=" + this.getHtml() + ", resources=" + this.getResources() + ", lastModified=" + this.getLastModified() + ")";
    }

    public String getHtmlUrl() {
        return this.htmlUrl;
    }

    public void setHtml(final AssetConfig html) {
        this.html = html;
    }

    public void setHtmlUrl(final String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public List<AssetConfig> getResources() {
        return this.resources;
    }

    // False as soon as the page or any resource has no cached file path.
    public boolean isComplete() {
        if (html != null) {
            if (TextUtils.isEmpty(html.getPath())) return false;
        }
        if (resources != null) {
            for (AssetConfig res : resources) {
                if (res == null) {
                    continue;
                }
                if (TextUtils.isEmpty(res.getPath())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * One cached file: its URL, its local path, when it was first fetched and when it was last
     * refreshed, serialized under snake_case keys.
     */
    public static class AssetConfig {
        @SerializedName("url")
        private String url;
        @SerializedName("path")
        private String path;

        @SerializedName("response_time")
        private long responseTime;

        @SerializedName("update_time")
        private long updateTime;

        public long getResponseTime() {
            return this.responseTime;
        }

        public String getPath() {
            return this.path;
        }

        public void setResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean canEqual(final Object other) {
            return other instanceof AssetConfig;
        }

        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof AssetConfig)) return false;
            final AssetConfig other = (AssetConfig) o;
            if (!other.canEqual(this)) return false;
            final Object this$url = this.getUrl();
            final Object other$url = other.getUrl();
            if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
            final Object this$path = this.getPath();
            final Object other$path = other.getPath();
            if (this$path == null ? other$path != null : !this$path.equals(other$path)) return false;
            // Both times are compared too, so the same URL and path with a different update time
            // are not equal.
            if (this.getResponseTime() != other.getResponseTime()) return false;
            return this.getUpdateTime() == other.getUpdateTime();
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $url = this.getUrl();
            result = result * PRIME + ($url == null ? 43 : $url.hashCode());
            final Object $path = this.getPath();
            result = result * PRIME + ($path == null ? 43 : $path.hashCode());
            final long $responseTime = this.getResponseTime();
            // Folds the 64-bit time into an int by xoring its high and low halves.
            result = result * PRIME + (int) ($responseTime >>> 32 ^ $responseTime);
            final long $updateTime = this.getUpdateTime();
            result = result * PRIME + (int) ($updateTime >>> 32 ^ $updateTime);
            return result;
        }

        public long getUpdateTime() {
            return this.updateTime;
        }

        public String getUrl() {
            return this.url;
        }

        public String toString() {
            return "OfflineConfig.AssetConfig(url=" + this.getUrl() + ", path=" + this.getPath() + ", responseTime=" + this.getResponseTime() + ", updateTime=" + this.getUpdateTime() + ")";
        }

        /**
         * URL and path come from this entry. The response time prefers the old positive value, and
         * the update time prefers this entry's positive value, otherwise the old one, otherwise 0.
         * For example, this {resp 90, upd 95} with old {resp 50, upd 70} gives {50, 95}, and this
         * {0, 0} gives {50, 70}.
         */
        public AssetConfig mergeWith(AssetConfig old) {
            AssetConfig merged = new AssetConfig();
            merged.setUrl(url);
            merged.setPath(path);
            if (old != null && old.getResponseTime() > 0) {
                merged.setResponseTime(old.getResponseTime());
            } else {
                merged.setResponseTime(responseTime);
            }
            if (updateTime > 0) {
                merged.setUpdateTime(updateTime);
            } else if (old != null) {
                merged.setUpdateTime(old.getUpdateTime());
            }
            return merged;
        }
    }
}
