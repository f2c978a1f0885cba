/*
 * Keeps a registry of CoraPlugin objects in the shared static CoraData.plugins, and builds the
 * full catalogue of plugin instances. The count, the three lookups and addPluginIfNotExists all
 * read or change that one shared collection. What a lookup can find therefore depends on what was
 * added before it, and when two entries match, the one earlier in iteration order wins. getPlugins
 * never touches that shared state. It constructs a new list of fresh instances in a fixed order,
 * logs its size and hands it to the caller, which decides what happens to it next.
 */
package cora.util;

import cora.CoraData;
import cora.CoraPlugin;
import cora.plugins.AhrefsAlternateBacklinks;
import cora.plugins.AhrefsBacklinks;
import cora.plugins.AhrefsCanonicalBacklinks;
import cora.plugins.AhrefsDofollowBacklinks;
import cora.plugins.AhrefsDomainRating;
import cora.plugins.AhrefsEduBacklinks;
import cora.plugins.AhrefsExternalLinks;
import cora.plugins.AhrefsFacebook;
import cora.plugins.AhrefsFacebookClicks;
import cora.plugins.AhrefsFacebookComments;
import cora.plugins.AhrefsFacebookCommentsBox;
import cora.plugins.AhrefsFacebookLikes;
import cora.plugins.AhrefsFacebookShares;
import cora.plugins.AhrefsGooglePlusOnes;
import cora.plugins.AhrefsGovBacklinks;
import cora.plugins.AhrefsHasAlternateBacklinks;
import cora.plugins.AhrefsHasBacklinks;
import cora.plugins.AhrefsHasCanonicalBacklinks;
import cora.plugins.AhrefsHasDofollowBacklinks;
import cora.plugins.AhrefsHasDomainRating;
import cora.plugins.AhrefsHasEduBacklinks;
import cora.plugins.AhrefsHasExternalLinks;
import cora.plugins.AhrefsHasFacebook;
import cora.plugins.AhrefsHasFacebookClicks;
import cora.plugins.AhrefsHasFacebookComments;
import cora.plugins.AhrefsHasFacebookCommentsBox;
import cora.plugins.AhrefsHasFacebookLikes;
import cora.plugins.AhrefsHasFacebookShares;
import cora.plugins.AhrefsHasGooglePlusOnes;
import cora.plugins.AhrefsHasGovBacklinks;
import cora.plugins.AhrefsHasHtmlPages;
import cora.plugins.AhrefsHasImageBacklinks;
import cora.plugins.AhrefsHasImages;
import cora.plugins.AhrefsHasInternalLinks;
import cora.plugins.AhrefsHasLinkedRootDomains;
import cora.plugins.AhrefsHasLinkedinShares;
import cora.plugins.AhrefsHasMedianShares;
import cora.plugins.AhrefsHasNofollowBacklinks;
import cora.plugins.AhrefsHasNotSitewideBacklinks;
import cora.plugins.AhrefsHasPinterestShares;
import cora.plugins.AhrefsHasRedirects;
import cora.plugins.AhrefsHasRssBacklinks;
import cora.plugins.AhrefsHasShares;
import cora.plugins.AhrefsHasSitewideBacklinks;
import cora.plugins.AhrefsHasTextBacklinks;
import cora.plugins.AhrefsHasTwitterShares;
import cora.plugins.AhrefsHtmlPages;
import cora.plugins.AhrefsImageBacklinks;
import cora.plugins.AhrefsImages;
import cora.plugins.AhrefsInternalLinks;
import cora.plugins.AhrefsLinkedRootDomains;
import cora.plugins.AhrefsLinkedinShares;
import cora.plugins.AhrefsMedianShares;
import cora.plugins.AhrefsNofollowBacklinks;
import cora.plugins.AhrefsNotSitewideBacklinks;
import cora.plugins.AhrefsPageSize;
import cora.plugins.AhrefsPages;
import cora.plugins.AhrefsPinterestShares;
import cora.plugins.AhrefsRank;
import cora.plugins.AhrefsRedirects;
import cora.plugins.AhrefsReferringClassC;
import cora.plugins.AhrefsReferringDomains;
import cora.plugins.AhrefsReferringIps;
import cora.plugins.AhrefsReferringPages;
import cora.plugins.AhrefsRssBacklinks;
import cora.plugins.AhrefsSitewideBacklinks;
import cora.plugins.AhrefsTextBacklinks;
import cora.plugins.AhrefsTop;
import cora.plugins.AhrefsTotalShares;
import cora.plugins.AhrefsTwitterShares;
import cora.plugins.AhrefsWordCount;
import cora.plugins.DomDetailerFacebookComments;
import cora.plugins.DomDetailerFacebookShares;
import cora.plugins.DomDetailerGooglePlusOnes;
import cora.plugins.DomDetailerLinkedin;
import cora.plugins.DomDetailerMajesticCF;
import cora.plugins.DomDetailerMajesticIPs;
import cora.plugins.DomDetailerMajesticLinks;
import cora.plugins.DomDetailerMajesticRefDomains;
import cora.plugins.DomDetailerMajesticRefEdu;
import cora.plugins.DomDetailerMajesticRefGov;
import cora.plugins.DomDetailerMajesticReferringSubnets;
import cora.plugins.DomDetailerMajesticTF;
import cora.plugins.DomDetailerMozDa;
import cora.plugins.DomDetailerMozLinks;
import cora.plugins.DomDetailerMozPA;
import cora.plugins.DomDetailerMozRank;
import cora.plugins.DomDetailerMozSpam;
import cora.plugins.DomDetailerMozTrust;
import cora.plugins.DomDetailerPinterestPins;
import cora.plugins.OffPageBingPageCount;
import cora.plugins.OffPageNumberOfGooglePlusOnes;
import cora.plugins.OnPageAExactMatches;
import cora.plugins.OnPageAExactSearchTermMatches;
import cora.plugins.OnPageAHrefMatches;
import cora.plugins.OnPageAMatches;
import cora.plugins.OnPageASearchTermMatches;
import cora.plugins.OnPageAbbrMatches;
import cora.plugins.OnPageAbsoluteUrlMatches;
import cora.plugins.OnPageAddressMatches;
import cora.plugins.OnPageAltAttributeMatches;
import cora.plugins.OnPageArticleMatches;
import cora.plugins.OnPageAsideMatches;
import cora.plugins.OnPageAverageWordsPerSentence;
import cora.plugins.OnPageBMatches;
import cora.plugins.OnPageBTagWholeMatches;
import cora.plugins.OnPageBlockquoteMatches;
import cora.plugins.OnPageBodyMatches;
import cora.plugins.OnPageBodySearchTermMatches;
import cora.plugins.OnPageBodySize;
import cora.plugins.OnPageButtonMatches;
import cora.plugins.OnPageCanonicalUrlMatches;
import cora.plugins.OnPageCaptionMatches;
import cora.plugins.OnPageCiteMatches;
import cora.plugins.OnPageClassAttributeMatches;
import cora.plugins.OnPageCleanTextSize;
import cora.plugins.OnPageCodeMatches;
import cora.plugins.OnPageCommentMatches;
import cora.plugins.OnPageDelMatches;
import cora.plugins.OnPageDetailsMatches;
import cora.plugins.OnPageDfnMatches;
import cora.plugins.OnPageDialogMatches;
import cora.plugins.OnPageDivMatches;
import cora.plugins.OnPageEmMatches;
import cora.plugins.OnPageExactMatchTFIDF;
import cora.plugins.OnPageExactMatchTermFrequency;
import cora.plugins.OnPageExactSearchTermDensity;
import cora.plugins.OnPageFieldSetMatches;
import cora.plugins.OnPageFigcaptionMatches;
import cora.plugins.OnPageFigureMatches;
import cora.plugins.OnPageFirst100WordsMatches;
import cora.plugins.OnPageFleschKincaidReadingEase;
import cora.plugins.OnPageFleschKincaidReadingGrade;
import cora.plugins.OnPageFooterMatches;
import cora.plugins.OnPageFormMatches;
import cora.plugins.OnPageH1ExactMatches;
import cora.plugins.OnPageH1LeadingVariations;
import cora.plugins.OnPageH1ToH2Variations;
import cora.plugins.OnPageH1ToH3LeadingVariations;
import cora.plugins.OnPageH1ToH3Variations;
import cora.plugins.OnPageH1ToH3WholeVariations;
import cora.plugins.OnPageH1ToH6ExactMatches;
import cora.plugins.OnPageH1ToH6LeadingVariations;
import cora.plugins.OnPageH1ToH6Variations;
import cora.plugins.OnPageH1ToH6WholeExactMatches;
import cora.plugins.OnPageH1ToH6WholeVariations;
import cora.plugins.OnPageH1Variations;
import cora.plugins.OnPageH1WholeExactMatches;
import cora.plugins.OnPageH1WholeMatches;
import cora.plugins.OnPageH1toH3WholeExactMatches;
import cora.plugins.OnPageH2ExactMatches;
import cora.plugins.OnPageH2LeadingVariations;
import cora.plugins.OnPageH2Variations;
import cora.plugins.OnPageH2WholeExactMatches;
import cora.plugins.OnPageH2WholeMatches;
import cora.plugins.OnPageH3ExactMatches;
import cora.plugins.OnPageH3LeadingVariations;
import cora.plugins.OnPageH3Variations;
import cora.plugins.OnPageH3WholeExactMatches;
import cora.plugins.OnPageH3WholeMatches;
import cora.plugins.OnPageH4ExactMatches;
import cora.plugins.OnPageH4LeadingVariations;
import cora.plugins.OnPageH4ToH6LeadingVariations;
import cora.plugins.OnPageH4ToH6Variations;
import cora.plugins.OnPageH4ToH6WholeExactMatches;
import cora.plugins.OnPageH4ToH6WholeVariations;
import cora.plugins.OnPageH4Variations;
import cora.plugins.OnPageH4WholeExactMatches;
import cora.plugins.OnPageH4WholeMatches;
import cora.plugins.OnPageH5ExactMatches;
import cora.plugins.OnPageH5LeadingVariations;
import cora.plugins.OnPageH5Variations;
import cora.plugins.OnPageH5WholeExactMatches;
import cora.plugins.OnPageH5WholeMatches;
import cora.plugins.OnPageH6ExactMatches;
import cora.plugins.OnPageH6LeadingVariations;
import cora.plugins.OnPageH6Variations;
import cora.plugins.OnPageH6WholeExactMatches;
import cora.plugins.OnPageH6WholeMatches;
import cora.plugins.OnPageHasAdRollAds;
import cora.plugins.OnPageHasAds;
import cora.plugins.OnPageHasAffiliateLinks;
import cora.plugins.OnPageHasAffiliateLinksAdCell;
import cora.plugins.OnPageHasAffiliateLinksAffilinet;
import cora.plugins.OnPageHasAffiliateLinksAmazon;
import cora.plugins.OnPageHasAffiliateLinksBelboon;
import cora.plugins.OnPageHasAffiliateLinksClickBank;
import cora.plugins.OnPageHasAffiliateLinksCommissionJunction;
import cora.plugins.OnPageHasAffiliateLinksDigistore24;
import cora.plugins.OnPageHasAffiliateLinksEbay;
import cora.plugins.OnPageHasAffiliateLinksQuinStreet;
import cora.plugins.OnPageHasAffiliateLinksRakuten;
import cora.plugins.OnPageHasAffiliateLinksWalmart;
import cora.plugins.OnPageHasAffiliateLinksZanox;
import cora.plugins.OnPageHasAmazonAds;
import cora.plugins.OnPageHasAmpLink;
import cora.plugins.OnPageHasAppleTouchIcon;
import cora.plugins.OnPageHasCanonicalUrl;
import cora.plugins.OnPageHasCommentCTA;
import cora.plugins.OnPageHasComments;
import cora.plugins.OnPageHasContactPage;
import cora.plugins.OnPageHasCopyright;
import cora.plugins.OnPageHasDisqus;
import cora.plugins.OnPageHasDocType;
import cora.plugins.OnPageHasDomainInTitle;
import cora.plugins.OnPageHasDomainPhraseInTitle;
import cora.plugins.OnPageHasEmail;
import cora.plugins.OnPageHasFacebookComments;
import cora.plugins.OnPageHasFavicon;
import cora.plugins.OnPageHasFlickr;
import cora.plugins.OnPageHasForm;
import cora.plugins.OnPageHasGoogleAds;
import cora.plugins.OnPageHasGoogleAnalytics;
import cora.plugins.OnPageHasGoogleMaps;
import cora.plugins.OnPageHasGoogleTrustedStore;
import cora.plugins.OnPageHasGoogleVerify;
import cora.plugins.OnPageHasHrefLang;
import cora.plugins.OnPageHasIntenseDebateComments;
import cora.plugins.OnPageHasJSONLD;
import cora.plugins.OnPageHasLiveFyreComments;
import cora.plugins.OnPageHasMetaAuthor;
import cora.plugins.OnPageHasMetaCharset;
import cora.plugins.OnPageHasMetaDescription;
import cora.plugins.OnPageHasMetaFacebookPageId;
import cora.plugins.OnPageHasMetaKeywords;
import cora.plugins.OnPageHasMetaRobots;
import cora.plugins.OnPageHasMetaTwitterAccountId;
import cora.plugins.OnPageHasMetaTwitterCard;
import cora.plugins.OnPageHasMetaTwitterDescription;
import cora.plugins.OnPageHasMetaTwitterDomain;
import cora.plugins.OnPageHasMetaTwitterSite;
import cora.plugins.OnPageHasMetaTwitterTitle;
import cora.plugins.OnPageHasMetaViewport;
import cora.plugins.OnPageHasMicroData;
import cora.plugins.OnPageHasMicroFormats;
import cora.plugins.OnPageHasOgImage;
import cora.plugins.OnPageHasOgType;
import cora.plugins.OnPageHasOgVideo;
import cora.plugins.OnPageHasPingBacks;
import cora.plugins.OnPageHasPrivacyPolicy;
import cora.plugins.OnPageHasRDFa;
import cora.plugins.OnPageHasRelNextLink;
import cora.plugins.OnPageHasRelPagination;
import cora.plugins.OnPageHasRelPrevLink;
import cora.plugins.OnPageHasRssLink;
import cora.plugins.OnPageHasSchemaMarkup;
import cora.plugins.OnPageHasTermsOfService;
import cora.plugins.OnPageHasTrademarks;
import cora.plugins.OnPageHasUSPhoneNumber;
import cora.plugins.OnPageHasVideo;
import cora.plugins.OnPageHasVimeoEmbed;
import cora.plugins.OnPageHasWordpressGeneratorTag;
import cora.plugins.OnPageHasXMLRPC;
import cora.plugins.OnPageHasYouTubeEmbed;
import cora.plugins.OnPageHeadSize;
import cora.plugins.OnPageHeaderMatches;
import cora.plugins.OnPageHostCitationMatches;
import cora.plugins.OnPageIMatches;
import cora.plugins.OnPageITagExactMatches;
import cora.plugins.OnPageIdAttributeMatches;
import cora.plugins.OnPageInlineCssSize;
import cora.plugins.OnPageInlineJavascriptSize;
import cora.plugins.OnPageInsMatches;
import cora.plugins.OnPageIsAmpPage;
import cora.plugins.OnPageIsBloggerWebsite;
import cora.plugins.OnPageIsDrupalWebsite;
import cora.plugins.OnPageIsGoogleSite;
import cora.plugins.OnPageIsJoomlaWebsite;
import cora.plugins.OnPageIsOgTypeArticle;
import cora.plugins.OnPageIsOrHasAmp;
import cora.plugins.OnPageIsShopifyWebsite;
import cora.plugins.OnPageIsSquareSpaceWebsite;
import cora.plugins.OnPageIsTumblrWebsite;
import cora.plugins.OnPageIsWeeblyWebsite;
import cora.plugins.OnPageIsWixWebsite;
import cora.plugins.OnPageIsWordpressWebsite;
import cora.plugins.OnPageLabelMatches;
import cora.plugins.OnPageLast100WordsMatches;
import cora.plugins.OnPageLegendMatches;
import cora.plugins.OnPageLiMatches;
import cora.plugins.OnPageLiTagExactMatches;
import cora.plugins.OnPageLoadTime;
import cora.plugins.OnPageMainMatches;
import cora.plugins.OnPageMarkMatches;
import cora.plugins.OnPageMatchDensity;
import cora.plugins.OnPageMatchDensityInWords;
import cora.plugins.OnPageMetaDescriptionLeadingMatches;
import cora.plugins.OnPageMetaDescriptionLength;
import cora.plugins.OnPageMetaDescriptionMatches;
import cora.plugins.OnPageMetaDescriptionSearchTermMatches;
import cora.plugins.OnPageMetaDescriptionWordCount;
import cora.plugins.OnPageMetaKeywordsMatches;
import cora.plugins.OnPageMetaOGDescriptionMatches;
import cora.plugins.OnPageMetaOGSiteNameMatches;
import cora.plugins.OnPageMetaOGTitleMatches;
import cora.plugins.OnPageMetaTwitterDescriptionMatches;
import cora.plugins.OnPageMetaTwitterDomainMatches;
import cora.plugins.OnPageMetaTwitterTitleMatches;
import cora.plugins.OnPageNameAttributeMatches;
import cora.plugins.OnPageNavMatches;
import cora.plugins.OnPageNoScriptMatches;
import cora.plugins.OnPageNumberOfAbsoluteUrls;
import cora.plugins.OnPageNumberOfAdRollAds;
import cora.plugins.OnPageNumberOfAds;
import cora.plugins.OnPageNumberOfAffiliateLinksAdCell;
import cora.plugins.OnPageNumberOfAffiliateLinksAffilinet;
import cora.plugins.OnPageNumberOfAffiliateLinksAmazon;
import cora.plugins.OnPageNumberOfAffiliateLinksBelboon;
import cora.plugins.OnPageNumberOfAffiliateLinksClickBank;
import cora.plugins.OnPageNumberOfAffiliateLinksCommissionJunction;
import cora.plugins.OnPageNumberOfAffiliateLinksDigistore24;
import cora.plugins.OnPageNumberOfAffiliateLinksEbay;
import cora.plugins.OnPageNumberOfAffiliateLinksQuinStreet;
import cora.plugins.OnPageNumberOfAffiliateLinksRakuten;
import cora.plugins.OnPageNumberOfAffiliateLinksWalmart;
import cora.plugins.OnPageNumberOfAffiliateLinksZanox;
import cora.plugins.OnPageNumberOfAmazonAds;
import cora.plugins.OnPageNumberOfBytesToFirstMatch;
import cora.plugins.OnPageNumberOfCssIncludes;
import cora.plugins.OnPageNumberOfDoFollowExternalLinks;
import cora.plugins.OnPageNumberOfDoFollowLinks;
import cora.plugins.OnPageNumberOfEmailAddresses;
import cora.plugins.OnPageNumberOfExternalLinks;
import cora.plugins.OnPageNumberOfFacebookAccounts;
import cora.plugins.OnPageNumberOfFacebookPages;
import cora.plugins.OnPageNumberOfFacebookShareLinks;
import cora.plugins.OnPageNumberOfFactorsUsed;
import cora.plugins.OnPageNumberOfFlickrImages;
import cora.plugins.OnPageNumberOfForms;
import cora.plugins.OnPageNumberOfGoogleAds;
import cora.plugins.OnPageNumberOfGoogleMaps;
import cora.plugins.OnPageNumberOfGooglePlusAccounts;
import cora.plugins.OnPageNumberOfGooglePlusPages;
import cora.plugins.OnPageNumberOfGooglePlusShareLinks;
import cora.plugins.OnPageNumberOfH1Tags;
import cora.plugins.OnPageNumberOfH2Tags;
import cora.plugins.OnPageNumberOfH3Tags;
import cora.plugins.OnPageNumberOfH4Tags;
import cora.plugins.OnPageNumberOfH5Tags;
import cora.plugins.OnPageNumberOfH6Tags;
import cora.plugins.OnPageNumberOfHTMLComments;
import cora.plugins.OnPageNumberOfHTMLTags;
import cora.plugins.OnPageNumberOfHeadings;
import cora.plugins.OnPageNumberOfHrefLangs;
import cora.plugins.OnPageNumberOfHttpsLinks;
import cora.plugins.OnPageNumberOfImages;
import cora.plugins.OnPageNumberOfImagesWithAltText;
import cora.plugins.OnPageNumberOfImagesWithoutAltText;
import cora.plugins.OnPageNumberOfIncludes;
import cora.plugins.OnPageNumberOfInstagramPages;
import cora.plugins.OnPageNumberOfInternalLinks;
import cora.plugins.OnPageNumberOfJavaScriptIncludes;
import cora.plugins.OnPageNumberOfLinkedInAccounts;
import cora.plugins.OnPageNumberOfLinkedInPages;
import cora.plugins.OnPageNumberOfLinks;
import cora.plugins.OnPageNumberOfMailToLinks;
import cora.plugins.OnPageNumberOfMetaGeneratorTags;
import cora.plugins.OnPageNumberOfMetaKeywords;
import cora.plugins.OnPageNumberOfNoFollowExternalLinks;
import cora.plugins.OnPageNumberOfNoFollowLinks;
import cora.plugins.OnPageNumberOfPTags;
import cora.plugins.OnPageNumberOfPingBacks;
import cora.plugins.OnPageNumberOfRedirects;
import cora.plugins.OnPageNumberOfRelAuthorLinks;
import cora.plugins.OnPageNumberOfSocialAccounts;
import cora.plugins.OnPageNumberOfSocialPages;
import cora.plugins.OnPageNumberOfSocialShareLinks;
import cora.plugins.OnPageNumberOfTrademarks;
import cora.plugins.OnPageNumberOfTumblrPages;
import cora.plugins.OnPageNumberOfTwitterAccounts;
import cora.plugins.OnPageNumberOfTwitterShareLinks;
import cora.plugins.OnPageNumberOfUSPhoneNumbers;
import cora.plugins.OnPageNumberOfVideos;
import cora.plugins.OnPageNumberOfVimeoEmbeds;
import cora.plugins.OnPageNumberOfYouTubeAccounts;
import cora.plugins.OnPageNumberOfYouTubeEmbeds;
import cora.plugins.OnPageOptionMatches;
import cora.plugins.OnPageOptionTagExactMatches;
import cora.plugins.OnPagePMatches;
import cora.plugins.OnPagePageSize;
import cora.plugins.OnPagePercentageOfDoFollowExternalLinks;
import cora.plugins.OnPagePercentageOfDoFollowInternalLinks;
import cora.plugins.OnPagePercentageOfDoFollowLinks;
import cora.plugins.OnPagePercentageOfNoFollowExternalLinks;
import cora.plugins.OnPagePercentageOfNoFollowInternalLinks;
import cora.plugins.OnPagePercentageOfNoFollowLinks;
import cora.plugins.OnPagePreMatches;
import cora.plugins.OnPageQMatches;
import cora.plugins.OnPageSampMatches;
import cora.plugins.OnPageScriptMatches;
import cora.plugins.OnPageSectionMatches;
import cora.plugins.OnPageSentenceCount;
import cora.plugins.OnPageSentenceMatches;
import cora.plugins.OnPageSentenceSearchTermMatches;
import cora.plugins.OnPageSourceMatches;
import cora.plugins.OnPageSourceSearchTermMatches;
import cora.plugins.OnPageSpanMatches;
import cora.plugins.OnPageSpanTagExactMatches;
import cora.plugins.OnPageStrikeMatches;
import cora.plugins.OnPageStrongMatches;
import cora.plugins.OnPageStrongTagExactMatches;
import cora.plugins.OnPageStyleMatches;
import cora.plugins.OnPageSubMatches;
import cora.plugins.OnPageSummaryMatches;
import cora.plugins.OnPageTFIDF;
import cora.plugins.OnPageTemplateMatches;
import cora.plugins.OnPageTermFrequency;
import cora.plugins.OnPageTitleAttributeMatches;
import cora.plugins.OnPageTitleHasBest;
import cora.plugins.OnPageTitleHasCool;
import cora.plugins.OnPageTitleHasFind;
import cora.plugins.OnPageTitleHasFree;
import cora.plugins.OnPageTitleHasPopular;
import cora.plugins.OnPageTitleHasQuestionWords;
import cora.plugins.OnPageTitleHasSalesWords;
import cora.plugins.OnPageTitleHasSentimentWords;
import cora.plugins.OnPageTitleHasTop;
import cora.plugins.OnPageTitleHasUseful;
import cora.plugins.OnPageTitleHasYear;
import cora.plugins.OnPageTitleLength;
import cora.plugins.OnPageTitleMatches;
import cora.plugins.OnPageTitleTagExactMatches;
import cora.plugins.OnPageTitleTagExactSearchTermMatches;
import cora.plugins.OnPageTitleTagLeadingMatches;
import cora.plugins.OnPageTitleTagSearchTermMatches;
import cora.plugins.OnPageTitleWordCount;
import cora.plugins.OnPageUMatches;
import cora.plugins.OnPageUTagExactMatches;
import cora.plugins.OnPageUnabridgedWordCount;
import cora.plugins.OnPageUniqueAHrefMatches;
import cora.plugins.OnPageValueAttributeMatches;
import cora.plugins.OnPageWordCount;
import cora.plugins.SEMRushAdvertiserAdPlaces;
import cora.plugins.SEMRushAdvertiserAds;
import cora.plugins.SEMRushAdvertiserFirstSeen;
import cora.plugins.SEMRushAdvertiserLastSeen;
import cora.plugins.SEMRushAdvertiserMediaAds;
import cora.plugins.SEMRushAdvertiserTextAds;
import cora.plugins.SEMRushAdvertiserTimesSeen;
import cora.plugins.SEMRushAdwordsCost;
import cora.plugins.SEMRushAdwordsKeywords;
import cora.plugins.SEMRushAdwordsTraffic;
import cora.plugins.SEMRushBacklinks;
import cora.plugins.SEMRushBacklinksScore;
import cora.plugins.SEMRushClassCIPs;
import cora.plugins.SEMRushDoFollowBacklinks;
import cora.plugins.SEMRushFormBacklinks;
import cora.plugins.SEMRushFrameBacklinks;
import cora.plugins.SEMRushImageBacklinks;
import cora.plugins.SEMRushInternationalBacklinks;
import cora.plugins.SEMRushInternationalDomains;
import cora.plugins.SEMRushNoFollowBacklinks;
import cora.plugins.SEMRushOrganicCost;
import cora.plugins.SEMRushOrganicKeywords;
import cora.plugins.SEMRushOrganicTraffic;
import cora.plugins.SEMRushPLAKeywords;
import cora.plugins.SEMRushPLAUniques;
import cora.plugins.SEMRushPublisherAdPlaces;
import cora.plugins.SEMRushPublisherAds;
import cora.plugins.SEMRushPublisherFirstSeen;
import cora.plugins.SEMRushPublisherLastSeen;
import cora.plugins.SEMRushPublisherMediaAds;
import cora.plugins.SEMRushPublisherTextAds;
import cora.plugins.SEMRushPublisherTimesSeen;
import cora.plugins.SEMRushRank;
import cora.plugins.SEMRushReferringDomains;
import cora.plugins.SEMRushReferringIps;
import cora.plugins.SEMRushTextBacklinks;
import cora.plugins.SEMRushTrustScore;
import cora.plugins.SEMRushURLBacklinks;
import cora.plugins.SEMRushUSBacklinks;
import cora.plugins.SEMRushUSDomains;
import cora.plugins.SearchResultDisplayUrlMatches;
import cora.plugins.SearchResultDocumentMatches;
import cora.plugins.SearchResultDomainHasHyphen;
import cora.plugins.SearchResultDomainHasNumbers;
import cora.plugins.SearchResultDomainLeadingMatches;
import cora.plugins.SearchResultDomainLength;
import cora.plugins.SearchResultDomainMatches;
import cora.plugins.SearchResultHasDomainInLinkText;
import cora.plugins.SearchResultHasDomainPhraseInLinkText;
import cora.plugins.SearchResultHasDotCom;
import cora.plugins.SearchResultHasDotComNetOrg;
import cora.plugins.SearchResultHasExactMatchDomain;
import cora.plugins.SearchResultHasFileExtension;
import cora.plugins.SearchResultHasParams;
import cora.plugins.SearchResultHasPrice;
import cora.plugins.SearchResultHasRating;
import cora.plugins.SearchResultHasRewrittenPageTitle;
import cora.plugins.SearchResultHasSchema;
import cora.plugins.SearchResultHasSubdomain;
import cora.plugins.SearchResultHasUnmodifiedPageTitle;
import cora.plugins.SearchResultHostHasNumbers;
import cora.plugins.SearchResultHostLeadingMatches;
import cora.plugins.SearchResultHostLength;
import cora.plugins.SearchResultHostMatches;
import cora.plugins.SearchResultLinkTextExactMatch;
import cora.plugins.SearchResultLinkTextHasEllipsis;
import cora.plugins.SearchResultLinkTextHasYear;
import cora.plugins.SearchResultLinkTextLength;
import cora.plugins.SearchResultLinkTextMatches;
import cora.plugins.SearchResultNotDotComNetOrg;
import cora.plugins.SearchResultNumberOfDirsInPath;
import cora.plugins.SearchResultNumberOfSiteLinks;
import cora.plugins.SearchResultParamMatches;
import cora.plugins.SearchResultPathMatches;
import cora.plugins.SearchResultSubdomainMatches;
import cora.plugins.SearchResultSummaryExactMatch;
import cora.plugins.SearchResultSummaryHasEllipsis;
import cora.plugins.SearchResultSummaryHasYear;
import cora.plugins.SearchResultSummaryLength;
import cora.plugins.SearchResultSummaryTextMatches;
import cora.plugins.SearchResultUrlExactMatch;
import cora.plugins.SearchResultUrlHasYear;
import cora.plugins.SearchResultUrlLength;
import cora.plugins.SearchResultUrlMatches;
import cora.plugins.SearchResultUsesHttps;
import cora.plugins3.GoogleDensityExactMatches;
import cora.plugins3.GoogleDensityVariations;
import cora.plugins3.GoogleExactMatchDensity;
import cora.plugins3.GoogleVariationDensity;
import cora.plugins3.NumberOfTop100FactorsUsed;
import cora.plugins3.NumberOfTop200FactorsUsed;
import cora.plugins3.NumberOfTop50FactorsUsed;
import cora.plugins3.OnPageBytesToFirstPTag;
import cora.plugins3.OnPageCleanKeywordDensity;
import cora.plugins3.OnPageH1Entities;
import cora.plugins3.OnPageH1LSIWords;
import cora.plugins3.OnPageH2Entities;
import cora.plugins3.OnPageH2LSIWords;
import cora.plugins3.OnPageH3Entities;
import cora.plugins3.OnPageH3LSIWords;
import cora.plugins3.OnPageH4Entities;
import cora.plugins3.OnPageH4LSIWords;
import cora.plugins3.OnPageH5Entities;
import cora.plugins3.OnPageH5LSIWords;
import cora.plugins3.OnPageH6Entities;
import cora.plugins3.OnPageH6LSIWords;
import cora.plugins3.OnPageHasH1Entities;
import cora.plugins3.OnPageHasH2Entities;
import cora.plugins3.OnPageHasH3Entities;
import cora.plugins3.OnPageHasH4Entities;
import cora.plugins3.OnPageHasH5Entities;
import cora.plugins3.OnPageHasH6Entities;
import cora.plugins3.OnPageHeadingsHasQuestion;
import cora.plugins3.OnPageHtmlEntities;
import cora.plugins3.OnPageIsArticlePage;
import cora.plugins3.OnPageIsCategoryPage;
import cora.plugins3.OnPageIsHomePage;
import cora.plugins3.OnPageIsInnerPage;
import cora.plugins3.OnPageIsPaginationPage;
import cora.plugins3.OnPageIsPurchasePage;
import cora.plugins3.OnPageIsSearchResultPage;
import cora.plugins3.OnPageIsStorePage;
import cora.plugins3.OnPageMetaDescriptionEntities;
import cora.plugins3.OnPageMetaDescriptionHasEntities;
import cora.plugins3.OnPageMetaDescriptionHasQuestion;
import cora.plugins3.OnPageMetaDescriptionLSIWords;
import cora.plugins3.OnPageNumberOfClaimedBrands;
import cora.plugins3.OnPageNumberOfEntitiesUsed;
import cora.plugins3.OnPageNumberOfEntityReferences;
import cora.plugins3.OnPageNumberOfJSONLDAreaServed;
import cora.plugins3.OnPageNumberOfJSONLDTypes;
import cora.plugins3.OnPageNumberOfPrices;
import cora.plugins3.OnPageNumberOfProducts;
import cora.plugins3.OnPageNumberOfQuestions;
import cora.plugins3.OnPageNumberOfQuestionsInH1Tags;
import cora.plugins3.OnPageNumberOfQuestionsInH2Tags;
import cora.plugins3.OnPageNumberOfQuestionsInH3Tags;
import cora.plugins3.OnPageNumberOfQuestionsInH4Tags;
import cora.plugins3.OnPageNumberOfQuestionsInH5Tags;
import cora.plugins3.OnPageNumberOfQuestionsInH6Tags;
import cora.plugins3.OnPageNumberOfQuestionsInHeadings;
import cora.plugins3.OnPageNumberOfSponsoredLinks;
import cora.plugins3.OnPageNumberOfUGCLinks;
import cora.plugins3.OnPageQuestionSearchTermMatches;
import cora.plugins3.OnPageSentenceEntities;
import cora.plugins3.OnPageSentenceLSIWords;
import cora.plugins3.OnPageTitleEntities;
import cora.plugins3.OnPageTitleHasEntities;
import cora.plugins3.OnPageTitleHasQuestion;
import cora.plugins3.OnPageTitleLSIWords;
import cora.plugins3.SpyFuAverageAdPosition;
import cora.plugins3.SpyFuDailyAdwordsBudget;
import cora.plugins3.SpyFuDailyOrganicTraffic;
import cora.plugins3.SpyFuMonthlyAdwordsBudget;
import cora.plugins3.SpyFuNumberOfAdvertisers;
import cora.plugins3.SpyFuNumberOfOrganicKeywords;
import cora.plugins3.SpyFuNumberOfPaidKeywords;
import cora.plugins3.SpyFuOrganicClicks;
import cora.plugins3.SpyFuOrganicClicksPerMonth;
import cora.plugins3.SpyFuOrganicDomainRanking;
import cora.plugins3.SpyFuOrganicResults;
import cora.plugins3.SpyFuOrganicValue;
import cora.plugins3.SpyFuPaidClicks;
import cora.plugins3.SpyFuPaidClicksPerMonth;
import cora.plugins3.SpyFuPaidDomainRanking;
import cora.plugins3.SpyFuPaidResults;
import cora.plugins3.SpyFuPaidValue;
import cora.plugins3.URLAgeInDays;
import cora.plugins4.OffPageBacklinks;
import cora.plugins4.OffPageDoFollowBacklinks;
import cora.plugins4.OffPageNoFollowBacklinks;
import cora.plugins4.OffPageRefDomains;
import cora.plugins4.OnPageNumberOfLSIUsed;
import cora.plugins4.OnPageNumberOfVariationsUsed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds only static helpers and declares no fields, so nothing here needs to be constructed or
 * initialised before the methods are called. No constructor is declared, so the implicit public
 * one exists, but an instance offers nothing beyond the static calls.
 */
public class PluginUtil
{
    /**
     * Returns a boxed Integer, yet both branches always produce a value, so unboxing the result
     * never meets null. For example, an unassigned collection gives 0 and a collection holding
     * three plugins gives 3.
     */
    public static Integer getPluginCount()
    {
        // The null check lets this run before CoraData.plugins is assigned. An assigned but empty
        // collection also gives 0, so a result of 0 does not tell those two states apart.
        return CoraData.plugins == null ? 0 : CoraData.plugins.size();
    }

    /**
     * Returns the first registered plugin whose getKey() equals the argument, ignoring case, after
     * trimming whitespace from the argument only. It returns null for a null, empty or blank key
     * and when nothing matches, so callers must check the result. Example: "  abc " trims to "abc"
     * and matches a stored key "ABC". It does not match a stored key "abc " with a trailing space,
     * because the stored key is compared untrimmed.
     */
    public static CoraPlugin lookUpPluginByKey(String key)
    {
        // Starting at null means every path without a match reaches the single return below with
        // null.
        CoraPlugin plugin = null;

        // A blank or null key returns null before CoraData.plugins is read at all. With any other
        // key the loop below reads that collection directly, so it must already be assigned by the
        // time a real key is passed in.
        if(key != null && !key.trim().isEmpty())
        {
            // The collection is walked in its own iteration order. If two plugins share a key
            // ignoring case, the earlier one is always returned and the later one can never be
            // reached through this method.
            for(CoraPlugin p : CoraData.plugins)
            {
                // getKey() is dereferenced on each plugin visited before a match, so every such
                // plugin must return a non-null key or this comparison throws
                // NullPointerException.
                if(p.getKey().equalsIgnoreCase(key.trim()))
                {
                    plugin = p;
                    // Leaving the loop at the first hit is what makes the earliest entry win.
                    // Without the break the loop would run on and return the last match instead.
                    break;
                }
            }
        }

        // A null result covers two different cases, a blank argument and a key with no match, and
        // the caller cannot tell them apart from the return value.
        return plugin;
    }

    /**
     * Appends cp to CoraData.plugins unless it is null, has a null code, is already present by
     * equals, or shares its exact code with a registered plugin. Every rejected case returns
     * silently with no exception, so a caller cannot tell whether the add happened without looking
     * at the collection afterwards. Code matching is case-sensitive, unlike the lookups: with a
     * registered code "abc", a new plugin coded "ABC" is appended, while another coded "abc" is
     * dropped.
     */
    public static void addPluginIfNotExists(CoraPlugin cp)
    {
        if(cp != null)
        {
            // getCode() is read once and reused for every comparison in the loop, so each
            // registered code is compared with the same value.
            String code = cp.getCode();
            // A plugin without a code is never added, because the duplicate test below compares
            // codes. It is ignored rather than rejected with an error.
            if(code != null)
            {
                // contains relies on equals. Where plugin classes do not override it, this is a
                // reference check that only catches the very same object passed twice. A separate
                // instance carrying the same code is caught by the loop that follows instead.
                if(CoraData.plugins.contains(cp))
                    return;

                // Each registered plugin's getCode() is dereferenced here, so every entry already
                // in the collection must have a non-null code. Entries added through this method
                // always meet that rule because of the null check above, but entries placed in
                // CoraData.plugins by other means must meet it too.
                for(CoraPlugin p : CoraData.plugins)
                {
                    // Uses equals, not equalsIgnoreCase, so codes that differ only in letter case
                    // count as different plugins here, even though the key and name lookups ignore
                    // case.
                    if(p.getCode().equals(code))
                    {
                        // This early return leaves the plugin that is already registered in place,
                        // so the first plugin registered with a given code always stays and later
                        // ones are discarded.
                        return;
                    }
                }

                // The plugin is appended at the end, so it is visited after every existing entry
                // and loses any first-match tie in the three lookups.
                CoraData.plugins.add(cp);
            }
        }
    }

    /**
     * Works like the key lookup but compares getName(). It returns the first plugin, in iteration
     * order, whose name equals the trimmed argument ignoring case, and null for a null, empty or
     * blank name or when nothing matches. Example: " alpha" trims to "alpha" and matches a plugin
     * named "Alpha", but not one stored as "Alpha " with a trailing space.
     */
    public static CoraPlugin lookUpPluginByName(String name)
    {
        CoraPlugin plugin = null;

        // As with keys, a blank or null name returns null before CoraData.plugins is read. Any
        // other name needs the collection to be assigned already.
        if(name != null && !name.trim().isEmpty())
        {
            // Every plugin visited before a match must return a non-null name, since getName() is
            // dereferenced for the comparison.
            for(CoraPlugin p : CoraData.plugins)
            {
                // Only the argument is trimmed, so a stored name with leading or trailing spaces
                // never equals any trimmed input and cannot be found by name.
                if(p.getName().equalsIgnoreCase(name.trim()))
                {
                    plugin = p;
                    // The first match ends the search, so duplicate names, including ones that
                    // differ only in case, resolve to the earliest entry.
                    break;
                }
            }
        }

        return plugin;
    }

    /**
     * Matches against the runtime class of each registered plugin rather than a value the plugin
     * returns. getClass().getName() gives the fully qualified binary name, so
     * "cora.plugins.AhrefsRank" finds an AhrefsRank instance while the bare "AhrefsRank" never
     * does. The comparison ignores case, so "CORA.PLUGINS.AHREFSRANK" also matches. A nested class
     * would have to be given in its dollar form, such as Outer$Inner.
     */
    public static CoraPlugin lookUpPluginByClassName(String className)
    {
        CoraPlugin plugin = null;

        // A null or blank class name returns null without reading CoraData.plugins. Any other
        // input needs that collection to be assigned.
        if(className != null && !className.trim().isEmpty())
        {
            // Two registered instances of the same class cannot be told apart here, so the earlier
            // one is returned. getClass() never returns null, so unlike the other lookups no rule
            // is needed about a member value being non-null, though each element itself must still
            // be non-null.
            for(CoraPlugin p : CoraData.plugins)
            {
                // An instance reports its own most-derived class, so searching for the name of a
                // superclass does not find plugins whose classes extend it.
                if(p.getClass().getName().equalsIgnoreCase(className.trim()))
                {
                    plugin = p;
                    break;
                }
            }
        }

        return plugin;
    }

    /**
     * Builds the complete catalogue by constructing one new instance per listed class and adding
     * each in the order written below, which is the order a caller sees when iterating the result.
     * Nothing here reads or writes CoraData.plugins. Each call returns a new, independent list of
     * new objects, so every plugin constructor runs again on each call. To include a new plugin it
     * needs both an import and an add line here, because the import alone puts nothing in the
     * list.
     */
    public static List<CoraPlugin> getPlugins()
    {
        // CopyOnWriteArrayList copies its backing array on every add, so each of the adds below
        // copies everything added before it. In exchange, iterating the finished list works on a
        // snapshot and never throws ConcurrentModificationException, even if another thread
        // changes the list during the iteration.
        List<CoraPlugin> list = new CopyOnWriteArrayList<>();

        // The list opens with cora.plugins4 classes. Position in the result follows these calls
        // alone, not package or class name, so moving a line moves that plugin's place in the
        // list. If any constructor here throws, the exception leaves getPlugins and no list is
        // returned.
        list.add(new OffPageBacklinks());
        list.add(new OffPageRefDomains());
        list.add(new OffPageNoFollowBacklinks());
        list.add(new OffPageDoFollowBacklinks());

        // These two are still from cora.plugins4. From the next call onward the cora.plugins3
        // classes begin, with no blank line between them. Blank lines only group the source and
        // have no effect on the list.
        list.add(new OnPageNumberOfVariationsUsed());
        list.add(new OnPageNumberOfLSIUsed());
        // Each class here needs an accessible no-argument constructor, since each is created with
        // new and no arguments. Changing a plugin's constructor signature breaks this method at
        // compile time rather than at run time.
        list.add(new OnPageIsHomePage());
        list.add(new OnPageIsInnerPage());
        list.add(new OnPageIsSearchResultPage());
        list.add(new OnPageIsPurchasePage());
        list.add(new OnPageIsStorePage());
        list.add(new OnPageIsArticlePage());
        list.add(new OnPageIsPaginationPage());
        list.add(new OnPageIsCategoryPage());
        list.add(new OnPageNumberOfPrices());
        list.add(new OnPageNumberOfProducts());

        // The density and byte-offset classes that follow are cora.plugins3 imports, added eagerly
        // with the rest even if a caller uses only a few of them.
        list.add(new GoogleVariationDensity());
        list.add(new GoogleExactMatchDensity());
        list.add(new GoogleDensityExactMatches());
        list.add(new GoogleDensityVariations());
        list.add(new OnPageBytesToFirstPTag());
        list.add(new OnPageCleanKeywordDensity());
        // OnPageHasJSONLD is imported from cora.plugins, not cora.plugins3 like its neighbours.
        // Its place here is set by this call, not by its package, and the JSON-LD classes after it
        // return to cora.plugins3.
        list.add(new OnPageHasJSONLD());
        list.add(new OnPageNumberOfJSONLDTypes());
        list.add(new OnPageNumberOfClaimedBrands());
        list.add(new OnPageNumberOfJSONLDAreaServed());
        list.add(new OnPageNumberOfEntityReferences());
        list.add(new OnPageNumberOfEntitiesUsed());
        // The question-related classes run from headings through the H1 to H6 tag counts to the
        // title. Keeping related classes next to each other affects only where they sit in the
        // list, not how any of them is created.
        list.add(new OnPageHeadingsHasQuestion());
        list.add(new OnPageMetaDescriptionHasQuestion());
        list.add(new OnPageNumberOfQuestions());
        list.add(new OnPageNumberOfQuestionsInH1Tags());
        list.add(new OnPageNumberOfQuestionsInH2Tags());
        list.add(new OnPageNumberOfQuestionsInH3Tags());
        list.add(new OnPageNumberOfQuestionsInH4Tags());
        list.add(new OnPageNumberOfQuestionsInH5Tags());
        list.add(new OnPageNumberOfQuestionsInH6Tags());
        list.add(new OnPageNumberOfQuestionsInHeadings());
        list.add(new OnPageTitleHasQuestion());
        // The SpyFu classes, all from cora.plugins3, are listed in alphabetical order of class
        // name. Inserting a new one in that order keeps the block easy to scan, though nothing in
        // this method depends on it.
        list.add(new SpyFuAverageAdPosition());
        list.add(new SpyFuDailyAdwordsBudget());
        list.add(new SpyFuDailyOrganicTraffic());
        list.add(new SpyFuMonthlyAdwordsBudget());
        list.add(new SpyFuNumberOfAdvertisers());
        list.add(new SpyFuNumberOfOrganicKeywords());
        list.add(new SpyFuNumberOfPaidKeywords());
        list.add(new SpyFuOrganicClicks());
        list.add(new SpyFuOrganicClicksPerMonth());
        list.add(new SpyFuOrganicDomainRanking());
        list.add(new SpyFuOrganicResults());
        list.add(new SpyFuOrganicValue());
        list.add(new SpyFuPaidClicks());
        list.add(new SpyFuPaidClicksPerMonth());
        list.add(new SpyFuPaidDomainRanking());
        list.add(new SpyFuPaidResults());
        list.add(new SpyFuPaidValue());
        // URLAgeInDays closes the first cora.plugins3 run. The blank line after it only separates
        // source groups.
        list.add(new URLAgeInDays());

        // The H1 to H6 entity classes come first, then the Has forms for the same six levels, then
        // the title and meta description forms, all from cora.plugins3. Each is a separate
        // instance at its own position, even where two classes relate to the same tag.
        list.add(new OnPageH1Entities());
        list.add(new OnPageH2Entities());
        list.add(new OnPageH3Entities());
        list.add(new OnPageH4Entities());
        list.add(new OnPageH5Entities());
        list.add(new OnPageH6Entities());
        list.add(new OnPageHasH1Entities());
        list.add(new OnPageHasH2Entities());
        list.add(new OnPageHasH3Entities());
        list.add(new OnPageHasH4Entities());
        list.add(new OnPageHasH5Entities());
        list.add(new OnPageHasH6Entities());
        list.add(new OnPageTitleEntities());
        list.add(new OnPageMetaDescriptionEntities());
        list.add(new OnPageMetaDescriptionHasEntities());
        list.add(new OnPageTitleHasEntities());

        // The Ahrefs classes, all from cora.plugins, are ordered alphabetically ignoring case,
        // which is why AhrefsPages comes before AhrefsPageSize. A case-sensitive sort would put
        // PageSize first, because uppercase S sorts before lowercase s.
        list.add(new AhrefsAlternateBacklinks());
        list.add(new AhrefsBacklinks());
        list.add(new AhrefsCanonicalBacklinks());
        list.add(new AhrefsDofollowBacklinks());
        list.add(new AhrefsDomainRating());
        list.add(new AhrefsEduBacklinks());
        list.add(new AhrefsExternalLinks());
        list.add(new AhrefsFacebook());
        list.add(new AhrefsFacebookClicks());
        list.add(new AhrefsFacebookComments());
        list.add(new AhrefsFacebookCommentsBox());
        list.add(new AhrefsFacebookLikes());
        list.add(new AhrefsFacebookShares());
        list.add(new AhrefsGooglePlusOnes());
        list.add(new AhrefsGovBacklinks());
        // Each Has class is a separate object from its value counterpart above, so removing one of
        // the pair leaves the other in the list.
        list.add(new AhrefsHasAlternateBacklinks());
        list.add(new AhrefsHasBacklinks());
        list.add(new AhrefsHasCanonicalBacklinks());
        list.add(new AhrefsHasDofollowBacklinks());
        list.add(new AhrefsHasDomainRating());
        list.add(new AhrefsHasEduBacklinks());
        list.add(new AhrefsHasExternalLinks());
        list.add(new AhrefsHasFacebook());
        list.add(new AhrefsHasFacebookClicks());
        list.add(new AhrefsHasFacebookComments());
        list.add(new AhrefsHasFacebookCommentsBox());
        list.add(new AhrefsHasFacebookLikes());
        list.add(new AhrefsHasFacebookShares());
        list.add(new AhrefsHasGooglePlusOnes());
        list.add(new AhrefsHasGovBacklinks());
        list.add(new AhrefsHasHtmlPages());
        list.add(new AhrefsHasImageBacklinks());
        list.add(new AhrefsHasImages());
        list.add(new AhrefsHasInternalLinks());
        list.add(new AhrefsHasLinkedinShares());
        list.add(new AhrefsHasLinkedRootDomains());
        list.add(new AhrefsHasMedianShares());
        list.add(new AhrefsHasNofollowBacklinks());
        list.add(new AhrefsHasNotSitewideBacklinks());
        list.add(new AhrefsHasPinterestShares());
        list.add(new AhrefsHasRedirects());
        list.add(new AhrefsHasRssBacklinks());
        list.add(new AhrefsHasShares());
        list.add(new AhrefsHasSitewideBacklinks());
        list.add(new AhrefsHasTextBacklinks());
        list.add(new AhrefsHasTwitterShares());
        list.add(new AhrefsHtmlPages());
        list.add(new AhrefsImageBacklinks());
        list.add(new AhrefsImages());
        list.add(new AhrefsInternalLinks());
        list.add(new AhrefsLinkedinShares());
        list.add(new AhrefsLinkedRootDomains());
        list.add(new AhrefsMedianShares());
        list.add(new AhrefsNofollowBacklinks());
        list.add(new AhrefsNotSitewideBacklinks());
        list.add(new AhrefsPages());
        list.add(new AhrefsPageSize());
        list.add(new AhrefsPinterestShares());
        list.add(new AhrefsRank());
        list.add(new AhrefsRedirects());
        list.add(new AhrefsReferringClassC());
        list.add(new AhrefsReferringDomains());
        list.add(new AhrefsReferringIps());
        list.add(new AhrefsReferringPages());
        list.add(new AhrefsRssBacklinks());
        list.add(new AhrefsSitewideBacklinks());
        list.add(new AhrefsTextBacklinks());
        list.add(new AhrefsTop());
        list.add(new AhrefsTotalShares());
        list.add(new AhrefsTwitterShares());
        list.add(new AhrefsWordCount());

        // The DomDetailer classes are also ordered alphabetically ignoring case. For example,
        // MajesticRefEdu precedes MajesticReferringSubnets, which precedes MajesticRefGov,
        // comparing "refed" with "refer" and then "refe" with "refg".
        list.add(new DomDetailerFacebookComments());
        list.add(new DomDetailerFacebookShares());
        list.add(new DomDetailerGooglePlusOnes());
        list.add(new DomDetailerLinkedin());
        list.add(new DomDetailerMajesticCF());
        list.add(new DomDetailerMajesticIPs());
        list.add(new DomDetailerMajesticLinks());
        list.add(new DomDetailerMajesticRefDomains());
        list.add(new DomDetailerMajesticRefEdu());
        list.add(new DomDetailerMajesticReferringSubnets());
        list.add(new DomDetailerMajesticRefGov());
        list.add(new DomDetailerMajesticTF());
        list.add(new DomDetailerMozDa());
        list.add(new DomDetailerMozLinks());
        list.add(new DomDetailerMozPA());
        list.add(new DomDetailerMozRank());
        list.add(new DomDetailerMozSpam());
        list.add(new DomDetailerMozTrust());
        list.add(new DomDetailerPinterestPins());

        // The SearchResult classes are all cora.plugins imports in alphabetical order of class
        // name. As elsewhere, each class needs its own add line to appear in the result.
        list.add(new SearchResultDisplayUrlMatches());
        list.add(new SearchResultDocumentMatches());
        list.add(new SearchResultDomainHasHyphen());
        list.add(new SearchResultDomainHasNumbers());
        list.add(new SearchResultDomainLeadingMatches());
        list.add(new SearchResultDomainLength());
        list.add(new SearchResultDomainMatches());
        list.add(new SearchResultHasDomainInLinkText());
        list.add(new SearchResultHasDomainPhraseInLinkText());
        list.add(new SearchResultHasDotCom());
        list.add(new SearchResultHasDotComNetOrg());
        list.add(new SearchResultHasExactMatchDomain());
        list.add(new SearchResultHasFileExtension());
        list.add(new SearchResultHasParams());
        list.add(new SearchResultHasPrice());
        list.add(new SearchResultHasRating());
        list.add(new SearchResultHasRewrittenPageTitle());
        list.add(new SearchResultHasSchema());
        list.add(new SearchResultHasSubdomain());
        list.add(new SearchResultHasUnmodifiedPageTitle());
        list.add(new SearchResultHostHasNumbers());
        list.add(new SearchResultHostLeadingMatches());
        list.add(new SearchResultHostLength());
        list.add(new SearchResultHostMatches());
        list.add(new SearchResultLinkTextExactMatch());
        list.add(new SearchResultLinkTextHasEllipsis());
        list.add(new SearchResultLinkTextHasYear());
        list.add(new SearchResultLinkTextLength());
        list.add(new SearchResultLinkTextMatches());
        list.add(new SearchResultNotDotComNetOrg());
        list.add(new SearchResultNumberOfDirsInPath());
        list.add(new SearchResultNumberOfSiteLinks());
        list.add(new SearchResultParamMatches());
        list.add(new SearchResultPathMatches());
        list.add(new SearchResultSubdomainMatches());
        list.add(new SearchResultSummaryExactMatch());
        list.add(new SearchResultSummaryHasEllipsis());
        list.add(new SearchResultSummaryHasYear());
        list.add(new SearchResultSummaryLength());
        list.add(new SearchResultSummaryTextMatches());
        list.add(new SearchResultUrlExactMatch());
        list.add(new SearchResultUrlHasYear());
        list.add(new SearchResultUrlLength());
        list.add(new SearchResultUrlMatches());
        list.add(new SearchResultUsesHttps());

        // From here to the end most classes are cora.plugins imports. The few from cora.plugins3
        // are noted where they occur, since their imports sit in a different part of the import
        // list.
        list.add(new OffPageBingPageCount());
        list.add(new OffPageNumberOfGooglePlusOnes());
        list.add(new OnPageAbbrMatches());
        list.add(new OnPageAbsoluteUrlMatches());
        list.add(new OnPageAddressMatches());
        list.add(new OnPageAExactMatches());
        list.add(new OnPageAExactSearchTermMatches());
        list.add(new OnPageAHrefMatches());
        // OnPageUniqueAHrefMatches is placed directly after OnPageAHrefMatches rather than in name
        // order. Its list position is fixed by this line alone.
        list.add(new OnPageUniqueAHrefMatches());
        list.add(new OnPageAltAttributeMatches());
        list.add(new OnPageAMatches());
        list.add(new OnPageArticleMatches());
        list.add(new OnPageASearchTermMatches());
        list.add(new OnPageAsideMatches());
        list.add(new OnPageAverageWordsPerSentence());
        list.add(new OnPageBlockquoteMatches());
        list.add(new OnPageBMatches());
        list.add(new OnPageBodyMatches());
        list.add(new OnPageBodySearchTermMatches());
        list.add(new OnPageBodySize());
        list.add(new OnPageButtonMatches());
        list.add(new OnPageBTagWholeMatches());
        list.add(new OnPageCanonicalUrlMatches());
        list.add(new OnPageCaptionMatches());
        list.add(new OnPageCiteMatches());
        list.add(new OnPageClassAttributeMatches());
        list.add(new OnPageCleanTextSize());
        list.add(new OnPageCodeMatches());
        list.add(new OnPageCommentMatches());
        list.add(new OnPageDelMatches());
        list.add(new OnPageDetailsMatches());
        list.add(new OnPageDfnMatches());
        list.add(new OnPageDialogMatches());
        list.add(new OnPageEmMatches());
        // The term frequency, TFIDF and density classes sit here among the tag match classes.
        // Their relative order only decides where each appears in the returned list.
        list.add(new OnPageExactMatchTermFrequency());
        list.add(new OnPageExactMatchTFIDF());
        list.add(new OnPageExactSearchTermDensity());
        list.add(new OnPageFieldSetMatches());
        list.add(new OnPageFigcaptionMatches());
        list.add(new OnPageFigureMatches());
        list.add(new OnPageFirst100WordsMatches());
        list.add(new OnPageFleschKincaidReadingEase());
        list.add(new OnPageFleschKincaidReadingGrade());
        list.add(new OnPageFooterMatches());
        list.add(new OnPageFormMatches());
        // Each heading level gets its own block of whole, exact and variation classes, with the
        // combined H1 to H3, H1 to H6 and H4 to H6 ranges placed beside the level they start from.
        list.add(new OnPageH1WholeMatches());
        list.add(new OnPageH1WholeExactMatches());
        list.add(new OnPageH1LeadingVariations());
        list.add(new OnPageH1Variations());
        list.add(new OnPageH1ExactMatches());
        list.add(new OnPageH1ToH2Variations());
        list.add(new OnPageH1ToH3WholeVariations());
        // OnPageH1toH3WholeExactMatches uses a lowercase "to", unlike its neighbours. That
        // spelling must match its import and class declaration exactly, since Java class names are
        // case-sensitive.
        list.add(new OnPageH1toH3WholeExactMatches());
        list.add(new OnPageH1ToH3LeadingVariations());
        list.add(new OnPageH1ToH3Variations());
        list.add(new OnPageH1ToH6WholeVariations());
        list.add(new OnPageH1ToH6WholeExactMatches());
        list.add(new OnPageH1ToH6LeadingVariations());
        list.add(new OnPageH1ToH6Variations());
        list.add(new OnPageH1ToH6ExactMatches());
        list.add(new OnPageH2WholeMatches());
        list.add(new OnPageH2WholeExactMatches());
        list.add(new OnPageH2LeadingVariations());
        list.add(new OnPageH2Variations());
        list.add(new OnPageH2ExactMatches());
        list.add(new OnPageH3WholeMatches());
        list.add(new OnPageH3WholeExactMatches());
        list.add(new OnPageH3LeadingVariations());
        list.add(new OnPageH3Variations());
        list.add(new OnPageH3ExactMatches());
        list.add(new OnPageH4WholeMatches());
        list.add(new OnPageH4WholeExactMatches());
        list.add(new OnPageH4LeadingVariations());
        list.add(new OnPageH4Variations());
        list.add(new OnPageH4ExactMatches());
        list.add(new OnPageH4ToH6WholeVariations());
        list.add(new OnPageH4ToH6WholeExactMatches());
        list.add(new OnPageH4ToH6LeadingVariations());
        list.add(new OnPageH4ToH6Variations());
        list.add(new OnPageH5WholeMatches());
        list.add(new OnPageH5WholeExactMatches());
        list.add(new OnPageH5LeadingVariations());
        list.add(new OnPageH5Variations());
        list.add(new OnPageH5ExactMatches());
        list.add(new OnPageH6WholeMatches());
        list.add(new OnPageH6WholeExactMatches());
        list.add(new OnPageH6LeadingVariations());
        list.add(new OnPageH6Variations());
        list.add(new OnPageH6ExactMatches());
        // The Has classes for ads and affiliate links each become their own instance. Their
        // counting counterparts are added separately further down, so removing one of a pair
        // leaves the other in place.
        list.add(new OnPageHasAdRollAds());
        list.add(new OnPageHasAds());
        list.add(new OnPageHasAffiliateLinks());
        list.add(new OnPageHasAffiliateLinksAdCell());
        list.add(new OnPageHasAffiliateLinksAffilinet());
        list.add(new OnPageHasAffiliateLinksAmazon());
        list.add(new OnPageHasAffiliateLinksBelboon());
        list.add(new OnPageHasAffiliateLinksClickBank());
        list.add(new OnPageHasAffiliateLinksCommissionJunction());
        list.add(new OnPageHasAffiliateLinksDigistore24());
        list.add(new OnPageHasAffiliateLinksEbay());
        list.add(new OnPageHasAffiliateLinksQuinStreet());
        list.add(new OnPageHasAffiliateLinksRakuten());
        list.add(new OnPageHasAffiliateLinksWalmart());
        list.add(new OnPageHasAffiliateLinksZanox());
        list.add(new OnPageHasAmazonAds());
        list.add(new OnPageHasAmpLink());
        list.add(new OnPageHasAppleTouchIcon());
        list.add(new OnPageHasCanonicalUrl());
        list.add(new OnPageHasCommentCTA());
        list.add(new OnPageHasComments());
        list.add(new OnPageHasContactPage());
        list.add(new OnPageHasCopyright());
        list.add(new OnPageHasDisqus());
        list.add(new OnPageHasDocType());
        list.add(new OnPageHasDomainInTitle());
        list.add(new OnPageHasDomainPhraseInTitle());
        list.add(new OnPageHasEmail());
        list.add(new OnPageHasFacebookComments());
        list.add(new OnPageHasFavicon());
        list.add(new OnPageHasFlickr());
        list.add(new OnPageHasForm());
        list.add(new OnPageHasGoogleAds());
        list.add(new OnPageHasGoogleAnalytics());
        list.add(new OnPageHasGoogleMaps());
        list.add(new OnPageHasGoogleTrustedStore());
        list.add(new OnPageHasGoogleVerify());
        list.add(new OnPageHasHrefLang());
        list.add(new OnPageHasIntenseDebateComments());
        list.add(new OnPageHasLiveFyreComments());
        list.add(new OnPageHasMetaAuthor());
        list.add(new OnPageHasMetaCharset());
        list.add(new OnPageHasMetaDescription());
        list.add(new OnPageHasMetaFacebookPageId());
        list.add(new OnPageHasMetaKeywords());
        list.add(new OnPageHasMetaRobots());
        list.add(new OnPageHasMetaTwitterAccountId());
        list.add(new OnPageHasMetaTwitterCard());
        list.add(new OnPageHasMetaTwitterDescription());
        list.add(new OnPageHasMetaTwitterDomain());
        list.add(new OnPageHasMetaTwitterSite());
        list.add(new OnPageHasMetaTwitterTitle());
        list.add(new OnPageHasMetaViewport());
        list.add(new OnPageHasMicroData());
        list.add(new OnPageHasMicroFormats());
        list.add(new OnPageHasOgImage());
        list.add(new OnPageHasOgType());
        list.add(new OnPageHasOgVideo());
        list.add(new OnPageHasPingBacks());
        list.add(new OnPageHasPrivacyPolicy());
        list.add(new OnPageHasRDFa());
        list.add(new OnPageHasRelNextLink());
        list.add(new OnPageHasRelPagination());
        list.add(new OnPageHasRelPrevLink());
        list.add(new OnPageHasRssLink());
        list.add(new OnPageHasSchemaMarkup());
        list.add(new OnPageHasTermsOfService());
        list.add(new OnPageHasTrademarks());
        list.add(new OnPageHasUSPhoneNumber());
        list.add(new OnPageHasVideo());
        list.add(new OnPageHasVimeoEmbed());
        list.add(new OnPageHasWordpressGeneratorTag());
        list.add(new OnPageHasXMLRPC());
        list.add(new OnPageHasYouTubeEmbed());
        list.add(new OnPageHeaderMatches());
        list.add(new OnPageHeadSize());
        list.add(new OnPageHostCitationMatches());
        list.add(new OnPageIdAttributeMatches());
        list.add(new OnPageIMatches());
        list.add(new OnPageInlineCssSize());
        list.add(new OnPageInlineJavascriptSize());
        list.add(new OnPageInsMatches());
        // The platform and page-type checks from cora.plugins sit here. The separate page-type
        // classes from cora.plugins3 were already added near the top of the list.
        list.add(new OnPageIsAmpPage());
        list.add(new OnPageIsBloggerWebsite());
        list.add(new OnPageIsDrupalWebsite());
        list.add(new OnPageIsGoogleSite());
        list.add(new OnPageIsJoomlaWebsite());
        list.add(new OnPageIsOgTypeArticle());
        list.add(new OnPageIsOrHasAmp());
        list.add(new OnPageIsShopifyWebsite());
        list.add(new OnPageIsSquareSpaceWebsite());
        list.add(new OnPageIsTumblrWebsite());
        list.add(new OnPageIsWeeblyWebsite());
        list.add(new OnPageIsWixWebsite());
        list.add(new OnPageIsWordpressWebsite());
        list.add(new OnPageITagExactMatches());
        list.add(new OnPageLabelMatches());
        list.add(new OnPageLast100WordsMatches());
        list.add(new OnPageLegendMatches());
        list.add(new OnPageLiMatches());
        list.add(new OnPageLiTagExactMatches());
        list.add(new OnPageLoadTime());
        list.add(new OnPageMainMatches());
        list.add(new OnPageMarkMatches());
        list.add(new OnPageMatchDensity());
        list.add(new OnPageMatchDensityInWords());
        list.add(new OnPageMetaDescriptionLeadingMatches());
        list.add(new OnPageMetaDescriptionLength());
        list.add(new OnPageMetaDescriptionMatches());
        list.add(new OnPageMetaDescriptionSearchTermMatches());
        list.add(new OnPageMetaDescriptionWordCount());
        list.add(new OnPageMetaKeywordsMatches());
        list.add(new OnPageMetaOGDescriptionMatches());
        list.add(new OnPageMetaOGSiteNameMatches());
        list.add(new OnPageMetaOGTitleMatches());
        list.add(new OnPageMetaTwitterDescriptionMatches());
        list.add(new OnPageMetaTwitterDomainMatches());
        list.add(new OnPageMetaTwitterTitleMatches());
        list.add(new OnPageNameAttributeMatches());
        list.add(new OnPageNavMatches());
        list.add(new OnPageNoScriptMatches());
        list.add(new OnPageNumberOfAbsoluteUrls());
        list.add(new OnPageNumberOfAdRollAds());
        list.add(new OnPageNumberOfAds());
        list.add(new OnPageNumberOfAffiliateLinksAdCell());
        list.add(new OnPageNumberOfAffiliateLinksAffilinet());
        list.add(new OnPageNumberOfAffiliateLinksAmazon());
        list.add(new OnPageNumberOfAffiliateLinksBelboon());
        list.add(new OnPageNumberOfAffiliateLinksClickBank());
        list.add(new OnPageNumberOfAffiliateLinksCommissionJunction());
        list.add(new OnPageNumberOfAffiliateLinksDigistore24());
        list.add(new OnPageNumberOfAffiliateLinksEbay());
        list.add(new OnPageNumberOfAffiliateLinksQuinStreet());
        list.add(new OnPageNumberOfAffiliateLinksRakuten());
        list.add(new OnPageNumberOfAffiliateLinksWalmart());
        list.add(new OnPageNumberOfAffiliateLinksZanox());
        list.add(new OnPageNumberOfAmazonAds());
        list.add(new OnPageNumberOfBytesToFirstMatch());
        list.add(new OnPageNumberOfCssIncludes());
        list.add(new OnPageNumberOfDoFollowExternalLinks());
        list.add(new OnPageNumberOfDoFollowLinks());
        // OnPageNumberOfUGCLinks and OnPageNumberOfSponsoredLinks come from cora.plugins3,
        // although they sit among cora.plugins classes directly after the do-follow link counters.
        list.add(new OnPageNumberOfUGCLinks());
        list.add(new OnPageNumberOfSponsoredLinks());
        list.add(new OnPageNumberOfEmailAddresses());
        list.add(new OnPageNumberOfExternalLinks());
        list.add(new OnPageNumberOfFacebookAccounts());
        list.add(new OnPageNumberOfFacebookPages());
        list.add(new OnPageNumberOfFacebookShareLinks());
        list.add(new OnPageNumberOfFlickrImages());
        list.add(new OnPageNumberOfForms());
        list.add(new OnPageNumberOfGoogleAds());
        list.add(new OnPageNumberOfGoogleMaps());
        list.add(new OnPageNumberOfGooglePlusAccounts());
        list.add(new OnPageNumberOfGooglePlusPages());
        list.add(new OnPageNumberOfGooglePlusShareLinks());
        list.add(new OnPageNumberOfH1Tags());
        list.add(new OnPageNumberOfH2Tags());
        list.add(new OnPageNumberOfH3Tags());
        list.add(new OnPageNumberOfH4Tags());
        list.add(new OnPageNumberOfH5Tags());
        list.add(new OnPageNumberOfH6Tags());
        list.add(new OnPageNumberOfHeadings());
        list.add(new OnPageNumberOfHrefLangs());
        list.add(new OnPageNumberOfHTMLComments());
        list.add(new OnPageNumberOfHttpsLinks());
        list.add(new OnPageNumberOfImages());
        list.add(new OnPageNumberOfImagesWithAltText());
        list.add(new OnPageNumberOfImagesWithoutAltText());
        list.add(new OnPageNumberOfIncludes());
        list.add(new OnPageNumberOfInstagramPages());
        list.add(new OnPageNumberOfInternalLinks());
        list.add(new OnPageNumberOfJavaScriptIncludes());
        list.add(new OnPageNumberOfLinkedInAccounts());
        list.add(new OnPageNumberOfLinkedInPages());
        list.add(new OnPageNumberOfLinks());
        list.add(new OnPageNumberOfMailToLinks());
        list.add(new OnPageNumberOfMetaGeneratorTags());
        list.add(new OnPageNumberOfMetaKeywords());
        list.add(new OnPageNumberOfNoFollowExternalLinks());
        list.add(new OnPageNumberOfNoFollowLinks());
        list.add(new OnPageNumberOfPingBacks());
        list.add(new OnPageNumberOfPTags());
        list.add(new OnPageNumberOfRedirects());
        list.add(new OnPageNumberOfRelAuthorLinks());
        list.add(new OnPageNumberOfSocialAccounts());
        list.add(new OnPageNumberOfSocialPages());
        list.add(new OnPageNumberOfSocialShareLinks());
        list.add(new OnPageNumberOfTrademarks());
        list.add(new OnPageNumberOfTumblrPages());
        list.add(new OnPageNumberOfTwitterAccounts());
        list.add(new OnPageNumberOfTwitterShareLinks());
        list.add(new OnPageNumberOfUSPhoneNumbers());
        list.add(new OnPageNumberOfVideos());
        list.add(new OnPageNumberOfVimeoEmbeds());
        list.add(new OnPageNumberOfYouTubeAccounts());
        list.add(new OnPageNumberOfYouTubeEmbeds());
        list.add(new OnPageOptionMatches());
        list.add(new OnPageOptionTagExactMatches());
        // The percentage classes follow the page size class. Whether a percentage comes out as a
        // fraction or from zero to one hundred is decided inside each plugin, not here.
        list.add(new OnPagePageSize());
        list.add(new OnPagePercentageOfDoFollowExternalLinks());
        list.add(new OnPagePercentageOfDoFollowInternalLinks());
        list.add(new OnPagePercentageOfDoFollowLinks());
        list.add(new OnPagePercentageOfNoFollowExternalLinks());
        list.add(new OnPagePercentageOfNoFollowInternalLinks());
        list.add(new OnPagePercentageOfNoFollowLinks());
        list.add(new OnPagePMatches());
        list.add(new OnPagePreMatches());
        list.add(new OnPageQMatches());
        list.add(new OnPageSampMatches());
        list.add(new OnPageScriptMatches());
        list.add(new OnPageSectionMatches());

        // The blank line above separates nothing functionally, and the span, strong and style
        // classes continue the same cora.plugins run.
        list.add(new OnPageSpanMatches());
        list.add(new OnPageSpanTagExactMatches());
        list.add(new OnPageStrikeMatches());
        list.add(new OnPageStrongMatches());
        list.add(new OnPageStrongTagExactMatches());
        list.add(new OnPageStyleMatches());
        list.add(new OnPageSubMatches());
        list.add(new OnPageSummaryMatches());
        list.add(new OnPageTemplateMatches());
        list.add(new OnPageTermFrequency());
        list.add(new OnPageTFIDF());
        list.add(new OnPageTitleAttributeMatches());
        list.add(new OnPageTitleHasBest());

        // The title word checks come after OnPageTitleHasBest following a blank line. All of them
        // are cora.plugins imports and are added in this written order, not by name.
        list.add(new OnPageTitleHasYear());
        list.add(new OnPageTitleHasTop());
        list.add(new OnPageTitleHasUseful());
        list.add(new OnPageTitleHasPopular());
        list.add(new OnPageTitleHasCool());
        list.add(new OnPageTitleHasFree());
        list.add(new OnPageTitleHasFind());
        list.add(new OnPageTitleHasQuestionWords());
        list.add(new OnPageTitleHasSalesWords());
        list.add(new OnPageTitleHasSentimentWords());
        // OnPageQuestionSearchTermMatches, from cora.plugins3, follows the title word checks
        // rather than sitting with the other cora.plugins3 question classes near the top.
        list.add(new OnPageQuestionSearchTermMatches());

        // OnPageTitleLength stands alone between two blank lines, but it is appended exactly like
        // its neighbours.
        list.add(new OnPageTitleLength());

        list.add(new OnPageTitleMatches());
        list.add(new OnPageTitleWordCount());
        list.add(new OnPageTitleTagExactMatches());
        list.add(new OnPageTitleTagExactSearchTermMatches());
        list.add(new OnPageTitleTagLeadingMatches());
        list.add(new OnPageTitleTagSearchTermMatches());
        list.add(new OnPageUMatches());
        list.add(new OnPageUnabridgedWordCount());
        list.add(new OnPageUTagExactMatches());
        list.add(new OnPageValueAttributeMatches());
        list.add(new OnPageWordCount());
        // The SEMRush classes are not fully alphabetical, because the URL, image, form, frame and
        // text backlink classes follow SEMRushBacklinks directly. This grouping only changes their
        // positions in the list.
        list.add(new SEMRushAdvertiserAdPlaces());
        list.add(new SEMRushAdvertiserAds());
        list.add(new SEMRushAdvertiserFirstSeen());
        list.add(new SEMRushAdvertiserLastSeen());
        list.add(new SEMRushAdvertiserMediaAds());
        list.add(new SEMRushAdvertiserTextAds());
        list.add(new SEMRushAdvertiserTimesSeen());
        list.add(new SEMRushAdwordsCost());
        list.add(new SEMRushAdwordsKeywords());
        list.add(new SEMRushAdwordsTraffic());
        list.add(new SEMRushBacklinks());
        list.add(new SEMRushURLBacklinks());
        list.add(new SEMRushImageBacklinks());
        list.add(new SEMRushFormBacklinks());
        list.add(new SEMRushFrameBacklinks());
        list.add(new SEMRushTextBacklinks());
        list.add(new SEMRushClassCIPs());
        list.add(new SEMRushBacklinksScore());
        list.add(new SEMRushDoFollowBacklinks());
        list.add(new SEMRushInternationalBacklinks());
        list.add(new SEMRushInternationalDomains());
        list.add(new SEMRushNoFollowBacklinks());
        list.add(new SEMRushOrganicCost());
        list.add(new SEMRushOrganicKeywords());
        list.add(new SEMRushOrganicTraffic());
        list.add(new SEMRushPLAKeywords());
        list.add(new SEMRushPLAUniques());
        list.add(new SEMRushPublisherAdPlaces());
        list.add(new SEMRushPublisherAds());
        list.add(new SEMRushPublisherFirstSeen());
        list.add(new SEMRushPublisherLastSeen());
        list.add(new SEMRushPublisherMediaAds());
        list.add(new SEMRushPublisherTextAds());
        list.add(new SEMRushPublisherTimesSeen());
        list.add(new SEMRushRank());
        list.add(new SEMRushReferringDomains());
        list.add(new SEMRushReferringIps());
        list.add(new SEMRushTrustScore());
        list.add(new SEMRushUSBacklinks());
        list.add(new SEMRushUSDomains());

        // The sentence LSI and entity classes are from cora.plugins3. The sentence count, sentence
        // match and source match classes after them are from cora.plugins.
        list.add(new OnPageSentenceLSIWords());
        list.add(new OnPageSentenceEntities());
        list.add(new OnPageSentenceCount());
        list.add(new OnPageSentenceMatches());
        list.add(new OnPageSentenceSearchTermMatches());
        list.add(new OnPageSourceMatches());
        list.add(new OnPageSourceSearchTermMatches());
        // The LSI classes for H1 to H6 are from cora.plugins3, added one per heading level in
        // ascending order.
        list.add(new OnPageH1LSIWords());
        list.add(new OnPageH2LSIWords());
        list.add(new OnPageH3LSIWords());
        list.add(new OnPageH4LSIWords());
        list.add(new OnPageH5LSIWords());
        list.add(new OnPageH6LSIWords());
        // OnPageNumberOfHTMLTags is from cora.plugins, while the classes on either side of it come
        // from cora.plugins3.
        list.add(new OnPageNumberOfHTMLTags());
        list.add(new OnPageHtmlEntities());
        list.add(new OnPageMetaDescriptionLSIWords());
        list.add(new OnPageTitleLSIWords());

        // OnPageDivMatches is added on its own near the end, separate from the other tag match
        // classes.
        list.add(new OnPageDivMatches());

        // OnPageNumberOfFactorsUsed, from cora.plugins, comes after every other on-page class.
        // Only its position follows from this line. How it uses other plugins is decided inside
        // it.
        list.add(new OnPageNumberOfFactorsUsed());

        // The three top-N factor classes from cora.plugins3 close the list, in ascending order of
        // N.
        list.add(new NumberOfTop50FactorsUsed());
        list.add(new NumberOfTop100FactorsUsed());
        list.add(new NumberOfTop200FactorsUsed());

        // The logged count is the list size after every add, so it equals the number of add calls
        // above. A list accepts the same class twice, so a duplicated line would raise it by one.
        // LogUtil is used without an import, so it resolves from this class's own package,
        // cora.util.
        LogUtil.info("Factors Loaded: " + list.size());

        // The same list that was logged is returned, with no copy and no read-only wrapper, so the
        // caller may add or remove entries.
        return list;
    }

}
