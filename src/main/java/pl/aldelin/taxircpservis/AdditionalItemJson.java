/*
 * One entry of CourseData3.AdditionalItems, with fields for a container, a container return and an
 * article.
 */
package pl.aldelin.taxircpservis;

public class AdditionalItemJson {
    public ContainerJson Container;
    public ContainerReturnJson ContainerReturn;
    public ArticleJson Article;
}
