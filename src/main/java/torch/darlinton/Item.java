/*
 * Holds one input row: seventeen column values kept as strings (numeric and date columns included)
 * plus obj, the post's term vector. Implements Serializable, so items can be written out with Java
 * object serialization. The only computed values are the word and character counts of the post
 * text.
 */
package torch.darlinton;

import java.io.Serializable;
import java.util.HashMap;

public class Item implements Serializable{

    private String id;
    private String autorPost;
    private String volumePostAutor;
    private String post;
    private String data;
    private String topico;
    private String topicoUrl;
    private String autorTopico;
    private String postagens;
    private String postagensValidas;
    private String dataUltimaPostagem;
    private String periodoExistencia;
    private String diasExistencia;
    private String mediaPostagensDia;
    private String msgCirculantes;
    private String autoresUnicos;
    private String mediaPostAutor;

    /**
     * Term vector for this post, keyed by term; stays null when no vector was assigned, such as
     * when the post has no entry in the model matrix.
     */
    private HashMap obj;

    /**
     * Every field starts null, so the post-based counts throw until setPost is called.
     */
    public Item(){
        
    }

    public void setObj(HashMap obj){
        this.obj = obj;
    }

    public HashMap getObj(){
        return this.obj;
    }

    public String getAutorPost() {
        return autorPost;
    }

    public void setAutorPost(String autorPost) {
        this.autorPost = autorPost;
    }

    public String getAutorTopico() {
        return autorTopico;
    }

    public void setAutorTopico(String autorTopico) {
        this.autorTopico = autorTopico;
    }

    public String getAutoresUnicos() {
        return autoresUnicos;
    }

    public void setAutoresUnicos(String autoresUnicos) {
        this.autoresUnicos = autoresUnicos;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataUltimaPostagem() {
        return dataUltimaPostagem;
    }

    public void setDataUltimaPostagem(String dataUltimaPostagem) {
        this.dataUltimaPostagem = dataUltimaPostagem;
    }

    public String getDiasExistencia() {
        return diasExistencia;
    }

    public void setDiasExistencia(String diasExistencia) {
        this.diasExistencia = diasExistencia;
    }

    /**
     * The id is the key of the items map and forms the name post.<id>.txt used to find the post's
     * vector.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaPostAutor() {
        return mediaPostAutor;
    }

    public void setMediaPostAutor(String mediaPostAutor) {
        this.mediaPostAutor = mediaPostAutor;
    }

    public String getMediaPostagensDia() {
        return mediaPostagensDia;
    }

    public void setMediaPostagensDia(String mediaPostagensDia) {
        this.mediaPostagensDia = mediaPostagensDia;
    }

    public String getMsgCirculantes() {
        return msgCirculantes;
    }

    public void setMsgCirculantes(String msgCirculantes) {
        this.msgCirculantes = msgCirculantes;
    }

    public String getPeriodoExistencia() {
        return periodoExistencia;
    }

    public void setPeriodoExistencia(String periodoExistencia) {
        this.periodoExistencia = periodoExistencia;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPostagens() {
        return postagens;
    }

    public void setPostagens(String postagens) {
        this.postagens = postagens;
    }

    public String getPostagensValidas() {
        return postagensValidas;
    }

    public void setPostagensValidas(String postagensValidas) {
        this.postagensValidas = postagensValidas;
    }

    public String getTopico() {
        return topico;
    }

    public void setTopico(String topico) {
        this.topico = topico;
    }

    /**
     * The topic URL groups posts into topics, keys the topicos map and is what the per-topic post
     * ranking matches on.
     */
    public String getTopicoUrl() {
        return topicoUrl;
    }

    public void setTopicoUrl(String topicoUrl) {
        this.topicoUrl = topicoUrl;
    }

    public String getVolumePostAutor() {
        return volumePostAutor;
    }

    public void setVolumePostAutor(String volumePostAutor) {
        this.volumePostAutor = volumePostAutor;
    }

    /**
     * Counts tokens split on single spaces. "a  b" with two spaces gives 3 because of the empty
     * token between them, an empty post gives 1, and trailing spaces add nothing because split
     * drops trailing empty strings. Tabs and newlines do not separate tokens.
     */
    public int getNumeroPalavras(){
        String post[] = this.getPost().split(" ");
        return post.length;
    }

    /**
     * Counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts as 2.
     */
    public int getNumeroCaracteres(){
        return this.getPost().length();
    }

}
