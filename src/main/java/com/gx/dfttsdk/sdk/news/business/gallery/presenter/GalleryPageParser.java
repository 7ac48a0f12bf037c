/*
 * Fetches a news page with Jsoup on a background thread and collects each gallery image URL and
 * caption into the presenter's shared lists. It then signals the presenter's handler that the
 * pictures are ready.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.presenter;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

class GalleryPageParser implements Runnable {
    final NewsDetailsGalleryPresenter presenter;
    final News news;

    GalleryPageParser(NewsDetailsGalleryPresenter presenter, News news) {
        this.presenter = presenter;
        this.news = news;
    }

    @Override
    public void run() {

        try {
            // The parsed document is kept on the presenter; an IOException here leaves the lists
            // as they are.
            presenter.document = Jsoup.connect(news.getContentUrl()).get();

            // Each figure.section adds one url, caption and Pic at the same index in all three
            // lists. A section missing either element is skipped.
            for (Element element : presenter.document.select("figure.section")) {
                Element image = element.select("img[data-src]").first();
                Element caption = element.select("figcaption.txt-wrap").first();
                if (image == null || caption == null) {
                    continue;
                }

                String imageUrl = image.attr("data-src");
                String captionText = caption.text();
                presenter.picUrls.add(imageUrl);
                presenter.picCaptions.add(captionText);

                Pic pic = new Pic();
                pic.setUrl(imageUrl);
                pic.setCaption(captionText);
                presenter.pics.add(pic);
            }
        } catch (IOException e) {
        }

        // Sent even after an IOException, so the presenter moves on to loading related galleries
        // with whatever pictures were collected.
        presenter.handler.sendEmptyMessage(NewsDetailsGalleryPresenter.MSG_PICS_READY);

    }
}
