// Stand-in for the Smaato SDK: the loader of an ad.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
