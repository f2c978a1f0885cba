/*
 * Holds twenty-seven string constants, each the file name of a PNG image, with no methods or
 * state. Each constant is named IMAGE_ followed by its file's base name, except the subdomains
 * one.
 */
package cora.util;

public class ZoneUtil {

  /**
   * The values are bare file names with no directory part.
   */
  public static final String IMAGE_availability_markup = "availability_markup.png";
  public static final String IMAGE_brand = "brand.png";
  public static final String IMAGE_breadth_of_category = "breadth_of_category.png";
  public static final String IMAGE_cached_similar = "cached_similar.png";
  public static final String IMAGE_categories = "categories.png";
  public static final String IMAGE_category_ellipsis = "category_ellipsis.png";
  public static final String IMAGE_directory = "directory.png";
  public static final String IMAGE_display_url = "display_url.png";
  public static final String IMAGE_domain = "domain.png";
  public static final String IMAGE_file_extension = "file_extension.png";
  public static final String IMAGE_file_name = "file_name.png";
  public static final String IMAGE_freshness_markup = "freshness_markup.png";
  public static final String IMAGE_hostname = "hostname.png";
  public static final String IMAGE_link_text = "link_text.png";
  public static final String IMAGE_link_text_ellipsis = "link_text_ellipsis.png";
  public static final String IMAGE_match_words = "match_words.png";
  public static final String IMAGE_price_markup = "price_markup.png";
  public static final String IMAGE_protocol = "protocol.png";
  public static final String IMAGE_ratings = "ratings.png";
  public static final String IMAGE_result = "result.png";
  public static final String IMAGE_site_links = "site_links.png";
  /**
   * The constant name is plural while the file is subdomain.png, so this pair cannot be derived
   * from each other and must be kept in step by hand.
   */
  public static final String IMAGE_subdomains = "subdomain.png";
  public static final String IMAGE_summary = "summary.png";
  public static final String IMAGE_summary_ellipsis = "summary_ellipsis.png";
  public static final String IMAGE_tld = "tld.png";
  public static final String IMAGE_url_ellipsis = "url_ellipsis.png";
  public static final String IMAGE_url_params = "url_params.png";

}
