/*
 * Models extra tracking data for an ad, read from JSON with Gson. It holds URL lists for the start
 * and finish of a download and for the begin, pause, resume, skip and finish of playback. It also
 * holds a list of timed buffer entries and reported flags. parse builds the whole tree in one
 * call, and any key missing from the JSON leaves its field null or false. The reported flags on
 * ExtraData and on each Buffer are plain fields that callers can set after sending.
 */
package com.draralio.sdk.ui.ad.entity.mt;

import com.google.gson.Gson;

import java.util.List;

public class ExtraData {
    public Download down;
    public List<Buffer> buffer;
    public Play play;
    public boolean reported;

    /**
     * Builds a new Gson on each call and binds by field name, so the JSON keys must be exactly
     * down, buffer, play and reported. For example, {"down":{"begin":["u1"]}} yields down.begin =
     * ["u1"] with play and buffer null. Gson returns null for null or empty input and throws
     * JsonSyntaxException on malformed JSON.
     */
    public static ExtraData parse(String string) {
        Gson gson = new Gson();
        return gson.fromJson(string, ExtraData.class);
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public Download getDown() {
        return down;
    }

    public void setDown(Download down) {
        this.down = down;
    }

    public List<Buffer> getBuffer() {
        return buffer;
    }

    public void setBuffer(List<Buffer> buffer) {
        this.buffer = buffer;
    }

    public Play getPlay() {
        return play;
    }

    public void setPlay(Play play) {
        this.play = play;
    }

    public static class Download {
        public List<String> begin;
        public List<String> finish;

        public List<String> getBegin() {
            return begin;
        }

        public void setBegin(List<String> begin) {
            this.begin = begin;
        }

        public List<String> getFinish() {
            return finish;
        }

        public void setFinish(List<String> finish) {
            this.finish = finish;
        }
    }

    public static class Play {
        public List<String> begin;
        public List<String> pause;
        public List<String> resume;
        public List<String> skip;
        public List<String> finish;

        public List<String> getBegin() {
            return begin;
        }

        public void setBegin(List<String> begin) {
            this.begin = begin;
        }

        public List<String> getPause() {
            return pause;
        }

        public void setPause(List<String> pause) {
            this.pause = pause;
        }

        public List<String> getResume() {
            return resume;
        }

        public void setResume(List<String> resume) {
            this.resume = resume;
        }

        public List<String> getSkip() {
            return skip;
        }

        public void setSkip(List<String> skip) {
            this.skip = skip;
        }

        public List<String> getFinish() {
            return finish;
        }

        public void setFinish(List<String> finish) {
            this.finish = finish;
        }
    }

    /**
     * One timed buffer report: an int time whose unit is not fixed here, its URL list, and a
     * reported flag that is separate from the outer ExtraData flag.
     */
    public static class Buffer {
        public int time;
        public boolean reported;
        public List<String> url;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public boolean isReported() {
            return reported;
        }

        public void setReported(boolean reported) {
            this.reported = reported;
        }

        public List<String> getUrl() {
            return url;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }
    }
}
