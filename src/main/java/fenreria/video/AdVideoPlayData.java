/*
 * Holds the playback state of one ad video: the source and local file, the cover and link text,
 * the current position, a finish flag, four milestone-report flags and a map of progress points
 * keyed by time. setPosition ties position to report state. Moving below 1000 calls resetProgress,
 * which clears the report flags and drops the progress map so milestones can fire again on a
 * replay. equals, hashCode and toString cover every field, so two objects match only when both
 * content and report state agree.
 */
package fenreria.video;

import java.util.Map;

/**
 * 视频的播放进度数据
 */
public class AdVideoPlayData {
    /**
     * 原始视频链接
     */
    public String url;
    public String fileUrl;
    /**
     * 封面
     */
    public String cover;
    public String linkText;
    /**
     * 当前播放的位置
     */
    public long position;
    /**
     * 是否播放完成
     */
    public boolean finish;
    /**
     * 是否上报过视频播放的四个节点
     */
    public boolean reportedFirstQuartile;
    /**
     * Set independently of reportedFirstQuartile, but resetProgress clears all four flags
     * together.
     */
    public boolean reportedMidpoint;
    public boolean reportedThirdQuartile;
    public boolean reportedCompletion;
    /**
     * 按播放时间点记录的进度数据
     */
    public Map<Long, String> progressTimes;

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCover() {
        return cover;
    }

    /**
     * 设置播放位置
     */
    public void setPosition(long position) {
        this.position = position;
        // Positions under 1000 count as a restart. setPosition(500) or any negative value clears
        // the flags and the progress map, while setPosition(1000) keeps them. The reset does not
        // touch finish.
        if (position < 1000) {
            // 位置小于1秒时视为重新播放，重置进度上报状态
            resetProgress();
        }
    }

    /**
     * Stores the caller's map reference as is. resetProgress later replaces the field with null
     * rather than emptying that map.
     */
    public void setProgressTimes(Map<Long, String> progressTimes) {
        this.progressTimes = progressTimes;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AdVideoPlayData)) return false;
        AdVideoPlayData other = (AdVideoPlayData) o;
        // Asking the other object lets a subclass that overrides canEqual decline the match, so
        // the check stays symmetric in both directions.
        if (!other.canEqual(this)) return false;
        // Reference fields compare null-safely: two nulls are equal, and null against a value is
        // not.
        final Object this$url = this.getUrl();
        final Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
        final Object this$fileUrl = this.getFileUrl();
        final Object other$fileUrl = other.getFileUrl();
        if (this$fileUrl == null ? other$fileUrl != null : !this$fileUrl.equals(other$fileUrl))
            return false;
        final Object this$cover = this.getCover();
        final Object other$cover = other.getCover();
        if (this$cover == null ? other$cover != null : !this$cover.equals(other$cover))
            return false;
        final Object this$linkText = this.getLinkText();
        final Object other$linkText = other.getLinkText();
        if (this$linkText == null ? other$linkText != null : !this$linkText.equals(other$linkText))
            return false;
        // position is compared as a long and each boolean separately. progressTimes goes through
        // Map.equals, which compares entries.
        if (this.getPosition() != other.getPosition()) return false;
        if (this.isFinish() != other.isFinish()) return false;
        if (this.isReportedFirstQuartile() != other.isReportedFirstQuartile()) return false;
        if (this.isReportedMidpoint() != other.isReportedMidpoint()) return false;
        if (this.isReportedThirdQuartile() != other.isReportedThirdQuartile()) return false;
        if (this.isReportedCompletion() != other.isReportedCompletion()) return false;
        final Object this$progressTimes = this.getProgressTimes();
        final Object other$progressTimes = other.getProgressTimes();
        if (this$progressTimes == null ? other$progressTimes != null : !this$progressTimes.equals(other$progressTimes))
            return false;
        return true;
    }

    /**
     * Returns true for any AdVideoPlayData, including subclasses. equals calls it on the other
     * object.
     */
    public boolean canEqual(Object other) {
        return other instanceof AdVideoPlayData;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        // Folds each field into a running value that is multiplied by 59 at every step. A null
        // reference adds 43 and a boolean adds 79 for true or 97 for false, so objects that are
        // equal under equals get the same hash.
        final int PRIME = 59;
        int result = 1;
        final Object $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        final Object $fileUrl = this.getFileUrl();
        result = result * PRIME + ($fileUrl == null ? 43 : $fileUrl.hashCode());
        final Object $cover = this.getCover();
        result = result * PRIME + ($cover == null ? 43 : $cover.hashCode());
        final Object $linkText = this.getLinkText();
        result = result * PRIME + ($linkText == null ? 43 : $linkText.hashCode());
        final long $position = this.getPosition();
        // The long is reduced to an int by XOR-ing its high 32 bits onto its low ones. For
        // position 5000 the high half is 0, so the term is 5000.
        result = result * PRIME + (int) ($position >>> 32 ^ $position);
        result = result * PRIME + (this.isFinish() ? 79 : 97);
        result = result * PRIME + (this.isReportedFirstQuartile() ? 79 : 97);
        result = result * PRIME + (this.isReportedMidpoint() ? 79 : 97);
        result = result * PRIME + (this.isReportedThirdQuartile() ? 79 : 97);
        result = result * PRIME + (this.isReportedCompletion() ? 79 : 97);
        final Object $progressTimes = this.getProgressTimes();
        result = result * PRIME + ($progressTimes == null ? 43 : $progressTimes.hashCode());
        return result;
    }

    public void setReportedCompletion(boolean reportedCompletion) {
        this.reportedCompletion = reportedCompletion;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setReportedFirstQuartile(boolean reportedFirstQuartile) {
        this.reportedFirstQuartile = reportedFirstQuartile;
    }

    public long getPosition() {
        return position;
    }

    public void setReportedMidpoint(boolean reportedMidpoint) {
        this.reportedMidpoint = reportedMidpoint;
    }

    public Map<Long, String> getProgressTimes() {
        return progressTimes;
    }

    public void setReportedThirdQuartile(boolean reportedThirdQuartile) {
        this.reportedThirdQuartile = reportedThirdQuartile;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isReportedCompletion() {
        return reportedCompletion;
    }

    public boolean isReportedFirstQuartile() {
        return reportedFirstQuartile;
    }

    public boolean isReportedMidpoint() {
        return reportedMidpoint;
    }

    @Override
    public String toString() {
        // The four flags are labelled haveReport… here rather than with their field names, so log
        // searches must use these labels.
        return "AdVideoPlayData(url=" + this.getUrl() + ", fileUrl=" + this.getFileUrl() + ", cover=" + this.getCover() + ", linkText=" + this.getLinkText() + ", position=" + this.getPosition() + ", finish=" + this.isFinish() + ", haveReportFirstQuartile=" + this.isReportedFirstQuartile() + ", haveReportMidpoint=" + this.isReportedMidpoint() + ", haveReportThirdQuartile=" + this.isReportedThirdQuartile() + ", haveReportCompletion=" + this.isReportedCompletion() + ", progressTimes=" + this.getProgressTimes() + ")";
    }

    public boolean isReportedThirdQuartile() {
        return reportedThirdQuartile;
    }

    /**
     * Clears the four milestone flags and sets progressTimes to null. position, finish, the URLs,
     * cover and linkText are left as they are. Each if-guard only skips a write that would change
     * nothing.
     */
    public void resetProgress() {
        if (reportedFirstQuartile) {
            reportedFirstQuartile = false;
        }
        if (reportedMidpoint) {
            reportedMidpoint = false;
        }
        if (reportedThirdQuartile) {
            reportedThirdQuartile = false;
        }
        // The field is detached, not cleared, so a map passed to setProgressTimes keeps its
        // entries.
        if (progressTimes != null) {
            progressTimes = null;
        }
        if (reportedCompletion) {
            reportedCompletion = false;
        }
    }
}
