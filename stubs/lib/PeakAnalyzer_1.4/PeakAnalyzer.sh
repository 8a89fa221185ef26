#!/bin/sh
# Stand-in for PeakAnalyzer 1.4: for each peak of the BED file $1, the nearest gene of genes.bed (a
# small made-up annotation: chrom, start, end, gene), through bedtools closest; writes the gene
# names to $2, one a line, without repeats.
sort -k1,1 -k2,2n "$1" | bedtools closest -a - -b genes.bed -t first | awk '$NF != "." && !seen[$NF]++ { print $NF }' > "$2" || exit 1
echo "$(wc -l < "$2") genes nearest the peaks of $1 written to $2"
