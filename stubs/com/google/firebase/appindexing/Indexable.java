// Stand-in for Firebase App Indexing's Indexable (not served here): a named entry for a URL.
package com.google.firebase.appindexing;

public class Indexable {

    final String name;

    final String url;

    final boolean worksOffline;

    Indexable(String name, String url, boolean worksOffline) {
        this.name = name;
        this.url = url;
        this.worksOffline = worksOffline;
    }

    public static class Builder {
        private String name;
        private String url;
        private boolean worksOffline;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Copies only the offline flag, so later changes to the metadata builder are not seen by
         * this builder.
         */
        public Builder setMetadata(Metadata.Builder metadata) {
            this.worksOffline = metadata.worksOffline;
            return this;
        }

        public Indexable build() {
            return new Indexable(name, url, worksOffline);
        }
    }

    public static class Metadata {
        public static class Builder {
            private boolean worksOffline;

            public Builder setWorksOffline(boolean worksOffline) {
                this.worksOffline = worksOffline;
                return this;
            }
        }
    }
}
