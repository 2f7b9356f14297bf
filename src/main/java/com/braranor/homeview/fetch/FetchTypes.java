/*
 * Groups the callback contracts and the result holder shared by the fetch code.
 */
package com.braranor.homeview.fetch;

import java.util.List;

public class FetchTypes {
	public interface LoadCallback <T extends Object>{
        public void onStart();
        public void onLoaded(List<T> items);
    }
    public interface ResultListener<T> {
        public void onSuccess(List<T> items);
        public void onError(int errorCode, String errorInfo);
    }
    public static class FetchResult<T> {
        /**
         * Both codes start at -1 until a request sets them, and items stays null unless something
         * fills it.
         */
        public int opCode = -1;
        public int netCode = -1;
        public List<T> items = null;

        @Override
        public String toString() {
            return "opCode:" + opCode + " netCode:" + netCode;
        }
	}
}
