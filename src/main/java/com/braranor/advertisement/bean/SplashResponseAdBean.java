package com.braranor.advertisement.bean;

import java.util.List;

/**
 * The ad server's answer that AdRequester parses: per ad its creatives, each with the image
 * (adm.source), the click target (interaction.url) and the event trackers to notify.
 */
public class SplashResponseAdBean {
    /**
     * ads stays null unless set, for example when the answer has no ads. Check it for null and for
     * emptiness before taking the first ad.
     */
    private List<AdsBean> ads;

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    public static class AdsBean {
        private List<CreativeBean> creative;

        public List<CreativeBean> getCreative() {
            return creative;
        }

        public void setCreative(List<CreativeBean> creative) {
            this.creative = creative;
        }

        /**
         * One creative. adm, interaction and eventtrack stay null unless set, and interaction_type
         * reads 0 when absent. Check each one before reading the image, the click URL or the
         * trackers.
         */
        public static class CreativeBean {
            private AdmBean adm;
            private int interaction_type;
            private InteractionBean interaction;
            private List<EventtrackBean> eventtrack;

            public AdmBean getAdm() {
                return adm;
            }

            public void setAdm(AdmBean adm) {
                this.adm = adm;
            }

            public int getInteraction_type() {
                return interaction_type;
            }

            public void setInteraction_type(int interaction_type) {
                this.interaction_type = interaction_type;
            }

            public InteractionBean getInteraction() {
                return interaction;
            }

            public void setInteraction(InteractionBean interaction) {
                this.interaction = interaction;
            }

            public List<EventtrackBean> getEventtrack() {
                return eventtrack;
            }

            public void setEventtrack(List<EventtrackBean> eventtrack) {
                this.eventtrack = eventtrack;
            }

            public static class AdmBean {
                private String source;

                public String getSource() {
                    return source;
                }

                public void setSource(String source) {
                    this.source = source;
                }
            }

            public static class InteractionBean {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * One tracker: the event type it serves and the URLs to notify for it. notify_url may
             * be null or empty.
             */
            public static class EventtrackBean {
                private int event_type;
                private List<String> notify_url;

                public int getEvent_type() {
                    return event_type;
                }

                public void setEvent_type(int event_type) {
                    this.event_type = event_type;
                }

                public List<String> getNotify_url() {
                    return notify_url;
                }

                public void setNotify_url(List<String> notify_url) {
                    this.notify_url = notify_url;
                }
            }
        }
    }
}
