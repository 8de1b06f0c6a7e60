/*
 * Carries a response made of a numeric code, a message and a nested DataBean, which holds a
 * last_update string and one int per named entry. Both classes are plain mutable holders: each
 * getter returns the field as last set, and nothing is checked or converted. Int fields start at
 * 0, while msg, last_update and data start at null until a setter runs, so callers must check
 * getData() for null before reading entries. Both toString methods build a one-line dump, and the
 * outer one embeds DataBean's text.
 */
package com.dorvalia.phonelock.service.fetch_ad_service.bo;

public class FetchADBO {

    private int code;
    private String msg;
    /**
     * Stays null until setData is called; toString then prints data=null rather than failing, but
     * getData().getX() calls would throw.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FetchADBO{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Declared static, so it can be built and filled without an outer FetchADBO instance and then
     * attached through setData.
     */
    public static class DataBean {
        /**
         * Per-app flags; metronome 节拍器
         */

        private String last_update;
        private int prompter;
        private int weathercamera;
        private int timer;
        private int moodiary;
        private int dbmeter;
        private int petdiary;
        /**
         * The only field that starts with a capital letter, yet its accessors are still
         * getScreenRecording and setScreenRecording. The setter can assign without this. because
         * the parameter name differs from the field by case.
         */
        private int ScreenRecording;
        private int tongxuetimer;
        private int metronome;
        private int gamehelper;
        private int phonelock;

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        public int getPrompter() {
            return prompter;
        }

        public void setPrompter(int prompter) {
            this.prompter = prompter;
        }

        public int getWeathercamera() {
            return weathercamera;
        }

        public void setWeathercamera(int weathercamera) {
            this.weathercamera = weathercamera;
        }

        public int getTimer() {
            return timer;
        }

        public void setTimer(int timer) {
            this.timer = timer;
        }

        public int getMoodiary() {
            return moodiary;
        }

        public void setMoodiary(int moodiary) {
            this.moodiary = moodiary;
        }

        public int getDbmeter() {
            return dbmeter;
        }

        public void setDbmeter(int dbmeter) {
            this.dbmeter = dbmeter;
        }

        public int getPetdiary() {
            return petdiary;
        }

        public void setPetdiary(int petdiary) {
            this.petdiary = petdiary;
        }

        public int getScreenRecording() {
            return ScreenRecording;
        }

        public void setScreenRecording(int screenRecording) {
            ScreenRecording = screenRecording;
        }

        public int getTongxuetimer() {
            return tongxuetimer;
        }

        public void setTongxuetimer(int tongxuetimer) {
            this.tongxuetimer = tongxuetimer;
        }

        public int getMetronome() {
            return metronome;
        }

        public void setMetronome(int metronome) {
            this.metronome = metronome;
        }

        public int getGamehelper() {
            return gamehelper;
        }

        public void setGamehelper(int gamehelper) {
            this.gamehelper = gamehelper;
        }

        public int getPhonelock() {
            return phonelock;
        }

        public void setPhonelock(int phonelock) {
            this.phonelock = phonelock;
        }

        @Override
        public String toString() {
            // Lists every field in declaration order and quotes only last_update, so a null
            // last_update prints as 'null' in quotes while the int fields print bare numbers.
            return "DataBean{" +
                    "last_update='" + last_update + '\'' +
                    ", prompter=" + prompter +
                    ", weathercamera=" + weathercamera +
                    ", timer=" + timer +
                    ", moodiary=" + moodiary +
                    ", dbmeter=" + dbmeter +
                    ", petdiary=" + petdiary +
                    ", ScreenRecording=" + ScreenRecording +
                    ", tongxuetimer=" + tongxuetimer +
                    ", metronome=" + metronome +
                    ", gamehelper=" + gamehelper +
                    ", phonelock=" + phonelock +
                    '}';
        }
    }
}
